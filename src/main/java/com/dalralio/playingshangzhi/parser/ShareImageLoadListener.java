/*
 * Handles the ImageLoader result for a share image. A loaded bitmap is saved to saveDir/fileName
 * through BitmapUtils, and the path is posted to the controller's handler as a what-4 message. A
 * failed load or save copies the fallback asset instead. The start and cancel callbacks do
 * nothing.
 */
package com.dalralio.playingshangzhi.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ShareImageLoadListener implements ImageLoadingListener {
	ShareController controller;
	private final Context context;

	private final String saveDir;
	private final String fileName;
	private final String fallbackFileName;

	/**
	 * The fallback name comes before the save name here. ShareController passes "logo.png" then
	 * "shareImg.jpg", so fileName is "shareImg.jpg".
	 */
	ShareImageLoadListener(ShareController controller, Context context,
			String saveDir, String fallbackFileName, String fileName) {
		this.saveDir = saveDir;
		this.fallbackFileName = fallbackFileName;
		this.fileName = fileName;
		this.context = context;
		this.controller = controller;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure, copyAssetImage runs with fallbackFileName instead.
		controller.copyAssetImage(context, saveDir, fallbackFileName);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		java.io.File savedFile = BitmapUtils.saveBitmap(loadedImage, saveDir, fileName);
		// A null result from saveBitmap counts as failure and takes the same asset fallback as a
		// failed load.
		if (savedFile != null) {
			Message msg = new Message();
			msg.what = 4;
			// This gives, for example, ".../PlayingShangZhi/shareImg.jpg", the name shareContent
			// looks for when it marks the image as reusable.
			msg.obj = saveDir + "/" + fileName;
			controller.handler.sendMessage(msg);
		} else {
			controller.copyAssetImage(context, saveDir, fallbackFileName);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
