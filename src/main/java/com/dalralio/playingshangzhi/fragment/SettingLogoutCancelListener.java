/*
 * Cancel-button handler for SettingFragment's logout popup, the counterpart of
 * SettingLogoutConfirmListener but without the logout call.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

/**
 * 关闭弹窗
 * 
 */
class SettingLogoutCancelListener implements View.OnClickListener
{
    final SettingFragment owner ;

    SettingLogoutCancelListener( SettingFragment fragment ) {
        owner = fragment ;
    }

    @Override
    public void onClick( View v )
    {
    	// Closes the logout popup and does nothing else.
    	owner.dismissOutLoginPopup();
    }
}
