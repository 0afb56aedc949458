/*
 * Confirm-button handler for SettingFragment's logout popup; both steps go through the fragment.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;

/**
 * 退出登录
 * 
 */
class SettingLogoutConfirmListener implements View.OnClickListener
{
	final SettingFragment owner ;

    SettingLogoutConfirmListener( SettingFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onClick( View v )
	{
		// Confirm in the logout popup: closes it, then logs out.
		owner.dismissOutLoginPopup();
		// Called after dismissal, so the popup is closed before logout runs.
		owner.logout();
	}
	
}
