/*
 * Holds app-wide settings: the root folder name, screen size fields that stay 0 until something
 * assigns them, and the image cache path built under external storage when the class loads.
 */
package com.dalralio.playingshangzhi;

import android.os.Environment;

/**
 * 配置
 */
public class AppConfig
{
	// 应用文件存放根目录名
	public static String appName = "PlayingShangZhi";

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static final String externalStorageDir = Environment
			.getExternalStorageDirectory().toString();
	
	//存放图片资源的缓存目录
	public final static String universalCacheDir = externalStorageDir + "/" + AppConfig.appName + "/" + "universal_cache_dir";
	
}
