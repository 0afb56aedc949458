/*
 * Cancel-button handler for SettingFragment's clear-cache popup; any click just hands off to the
 * fragment's dismissClearCachePopup.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

/**
 * 关闭弹窗
 * 
 */
class SettingClearCacheCancelListener implements View.OnClickListener
{
    final SettingFragment owner ;

    SettingClearCacheCancelListener( SettingFragment fragment ) {
        owner = fragment ;
    }

    @Override
    public void onClick( View v ) {
        // Closes the clear-cache popup without clearing anything.
        owner.dismissClearCachePopup();
    }
}
