package com.dalralio.playingshangzhi;

import android.app.Application;
import android.content.Context;

import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.b.j;
import com.dalralio.playingshangzhi.model.UserInfo;
import com.dalralio.playingshangzhi.parser.ImageDownloader;

import java.io.File;

/**
 * Holds login state, current user and latest server version for the whole process; getInstance()
 * returns null until onCreate has run.
 */
public class MyApplication extends Application{
	
	private boolean loggedIn;   //用户登录状态
	private static MyApplication instance = null;
	private UserInfo userInfo = null;
	/**
	 * Stays 0 until setLatestVersion is called, so the new-version mark in AboutActivity never
	 * shows before then.
	 */
	private double latestVersion = 0;
	
	public static synchronized MyApplication getInstance() {
        return instance;
    }
	
	public static void initImageLoader(Context context)
	{
		File cacheDir = new File(AppConfig.universalCacheDir);
		
		h config = new j (context)
		.a(Thread.NORM_PRIORITY - 2)
		.a()
		.a(new com.b.a.a.a.a.b(cacheDir))
		.b(50 * 1024 * 1024)
		.a(com.b.a.b.a.h.FIFO)
		.a(new ImageDownloader(instance, 10 * 1000, 10 * 1000))
		.b();

		g_2.a().a(config);
	}

	public  void setLatestVersion(double latestVersion) {
		this.latestVersion = latestVersion;
	}

	public  void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public double getLatestVersion()
	{
		return latestVersion;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before initImageLoader runs, because that method passes instance to
		// ImageDownloader.
		instance = this;
		// Gives getUserInfo() a non-null value from startup; CollectionActivity reads getUid()
		// from it without a null check.
		userInfo = new UserInfo();
		initImageLoader(getApplicationContext());
	}
}
