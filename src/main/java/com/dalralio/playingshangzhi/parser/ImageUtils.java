/*
 * Builds server image addresses that carry size parameters, and the Universal Image Loader display
 * options. Both option factories start from one shared builder, so placeholders and caching stay
 * the same for plain and rounded images.
 */
package com.dalralio.playingshangzhi.parser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片地址与图片加载的显示选项
 */
public final class ImageUtils {

	/** 服务器图片的相对路径在此地址下 */
	private static final String IMAGE_BASE_URL = "https://media.example/api";

	private ImageUtils() {
	}

	/**
	 * 服务器相对路径的图片地址，要求宽高为width×height；mode 0为原比例，2为方形缩略图
	 */
	public static String getSizedImageUrl(String path, int width, int height, int mode) {
		// An empty path gives "", which the display options below treat as an empty URI and show
		// failRes.
		if (StringUtils.isEmpty(path))
			return "";
		// The path is appended with no separator or encoding, so it must carry its own leading
		// slash. For example, "/img/a.png" with 100, 100, 2 ends in "/img/a.png?w=100&h=100&m=2".
		return IMAGE_BASE_URL + path + "?w=" + width + "&h=" + height + "&m=" + mode;
	}

	/**
	 * 加载中显示loadingRes，无地址或失败显示failRes，缓存在内存和磁盘
	 */
	public static DisplayImageOptions getDisplayOptions(int loadingRes, int failRes) {
		return optionsBuilder(loadingRes, failRes).build();
	}

	/**
	 * 同getDisplayOptions，图片按radius(px)圆角显示，radius为边长一半时为圆形
	 */
	public static DisplayImageOptions getRoundImageOptions(int radius, int loadingRes, int failRes) {
		return optionsBuilder(loadingRes, failRes).displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/**
	 * The same failRes serves both the empty-URI and the failure cases. Caching in memory and on
	 * disk means a repeat display needs no new download.
	 */
	private static DisplayImageOptions.Builder optionsBuilder(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}
}
