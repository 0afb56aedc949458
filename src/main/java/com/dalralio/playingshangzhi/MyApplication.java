/*
 * Keeps app-wide state in the Application object (login flag, current user and latest known
 * version), reachable through the static instance that onCreate sets. onCreate also sets up the
 * shared image loader with a disk cache in AppConfig's cache folder. getInstance returns null
 * until onCreate has run, so other code may only call it after that.
 */
package com.dalralio.playingshangzhi;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalralio.playingshangzhi.model.UserInfo;
import com.dalralio.playingshangzhi.parser.ImageDownloader;

import java.io.File;

public class MyApplication extends Application{
	
	private boolean loggedIn;   //用户登录状态
	private static MyApplication instance = null;
	private UserInfo userInfo = null;
	/**
	 * Stays 0 until setLatestVersion is called; AboutActivity shows its new-version mark only when
	 * this value exceeds the installed version code, so the default keeps the mark hidden for any
	 * non-negative code.
	 */
	private double latestVersion = 0;
	
	public static synchronized MyApplication getInstance() {
        return instance;
    }
	
	public static void initImageLoader(Context context)
	{
		File cacheDir = new File(AppConfig.universalCacheDir);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder (context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
		.diskCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
		.imageDownloader(new ImageDownloader(instance, 10 * 1000, 10 * 1000))
		.build();

		ImageLoader.getInstance().init(config);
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
		// Must come before initImageLoader below, because that method hands the static instance to
		// ImageDownloader; in the other order the downloader would receive null.
		instance = this;
		// Gives getUserInfo() a non-null value from startup; CollectionActivity reads getUserId()
		// from it without a null check.
		userInfo = new UserInfo();
		initImageLoader(getApplicationContext());
	}
}
