/*
 * A splash screen that stores the screen size in AppConfig and runs StartRunnable after 1.5
 * seconds. Whether login succeeds or a message is shown instead, the app opens the main activity
 * and finishes this one, so the splash leaves the back stack.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;

/**
 * 开机画面
 */
public class StartActivity2 extends BaseLoginActivity {
	

	
	/**
	 * 登录成功回调函数
	 */
	@Override
	public void onLoginSuccess() {
		
		//进入主界面
		ActivityLauncher.startMainActivity(this);
		finish();
	}
	
	@Override
	public void showMessage(String message) {
		// The base class shows the message first, then the app goes on to the main screen anyway.
		super.showMessage(message);
		//进入主界面
		ActivityLauncher.startMainActivity(this);
		finish();
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 去掉标题栏
		this.setContentView(R.layout.start2);

		//记录屏幕宽高
		AppConfig.screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		AppConfig.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		
		//延时1.5秒后继续
		new Handler().postDelayed(new StartRunnable(this), 1500);

	}


}
