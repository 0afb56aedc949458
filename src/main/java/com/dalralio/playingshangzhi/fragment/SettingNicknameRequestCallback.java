/*
 * Reports the result of a nickname change request. A trimmed SUCCESS reply saves the new name to
 * the user info and redraws the main menu; any other reply shows a failure toast. A connection
 * failure toasts and closes the loading dialog.
 */
package com.dalralio.playingshangzhi.fragment;

import android.widget.Toast;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.parser.LoadingDialog;

class SettingNicknameRequestCallback implements ResultCallback {
	
	final SettingFragment owner;

    SettingNicknameRequestCallback( SettingFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onFailure( Exception error, int method ) {
		Toast.makeText( owner.context, "连接失败", Toast.LENGTH_SHORT ).show();
		LoadingDialog.dismiss();
	}

	@Override
	public void onSuccess( String result, int method )
	{
		// Of successful replies, only method code 11 is handled.
		if (method  == 11) {
			LoadingDialog.dismiss();
			if (result.trim().equals( "SUCCESS" ) ) {
				Toast.makeText( owner.context, "修改昵称成功", Toast.LENGTH_SHORT ).show();
				// owner.nickname must already hold the submitted name, because the reply carries
				// only the status word.
				MyApplication.getInstance().getUserInfo().setNickname(owner.nickname);
				((MainActivity)owner.context).refreshMenu();
			} else {
				Toast.makeText( owner.context, "修改昵称失败", Toast.LENGTH_SHORT ).show();
			}
		}
	}

}
