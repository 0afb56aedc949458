/*
 * Image-loader downloader that hands the caller's connect and read timeouts, in milliseconds, to
 * BaseImageDownloader, which does all the fetching.
 */
package com.dalralio.playingshangzhi.parser;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片加载器的下载器：连接与读取超时由调用方给出，下载由BaseImageDownloader完成
 */
public class ImageDownloader extends BaseImageDownloader {

	public ImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}
}
