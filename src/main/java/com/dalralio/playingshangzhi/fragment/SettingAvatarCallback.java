/*
 * Handles avatar image results for the settings page, and only an updated avatar acts. Its URL
 * goes into the stored user info, the main menu is redrawn and the settings head image shows the
 * new bitmap.
 */
package com.dalralio.playingshangzhi.fragment;

import android.graphics.Bitmap;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.callback.ImageLoadCallback;

class SettingAvatarCallback implements ImageLoadCallback {

	final SettingFragment owner;

    SettingAvatarCallback( SettingFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onUploadFailed() {

    }

    @Override
    public void onAvatarUpdated(Bitmap bitmap, String url) {
    	MyApplication.getInstance().getUserInfo().setAvatar(url);
    	((MainActivity)owner.context).refreshMenu();
    	owner.setHeadImage( bitmap );
    }

    @Override
    public void onImageUploaded(Bitmap bitmap, String url) {

    }

}
