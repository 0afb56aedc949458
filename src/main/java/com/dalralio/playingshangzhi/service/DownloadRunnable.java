/*
 * Background job that makes sure apkFile exists, downloads downloadUrl into it and posts one
 * result to the service's handler. It posts done when more than zero bytes were saved, and failed
 * otherwise or on any exception.
 */
package com.dalralio.playingshangzhi.service;

import android.os.Message;

class DownloadRunnable implements Runnable {
	final MyDownloadServive service;
	Message message;

	DownloadRunnable(MyDownloadServive service) {
		this.service = service;
		// The message is obtained once here and sent exactly once by run, on whichever branch
		// finishes.
		message = service.handler.obtainMessage();
	}

	@Override
	public void run() {
		try {
			// 如果文件不存在就创建
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			long downloadSize = service.downloadFile(service.downloadUrl, service.apkFile);
			if (downloadSize > 0) {
				// 下载成功
				message.what = MyDownloadServive.MSG_DOWNLOAD_DONE;
				service.handler.sendMessage(message);
			} else {
				// 下载失败
				message.what = MyDownloadServive.MSG_FAILED;
				service.handler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 下载失败
			message.what = MyDownloadServive.MSG_FAILED;
			service.handler.sendMessage(message);
		}

	}
}
