/*
 * Turns the download messages posted by DownloadRunnable and downloadFile into user-visible
 * actions on the service. A progress message redraws the ongoing notification. Completion removes
 * the notification and opens the package installer on apkFile. Failure rewrites the notification
 * text. Every outcome except progress stops the service.
 */
package com.dalralio.playingshangzhi.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalralio.playingshangzhi.R;

class DownloadHandler extends Handler {

	final MyDownloadServive service;

	DownloadHandler(MyDownloadServive service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyDownloadServive.MSG_PROGRESS:// 刷新通知里面进度条
			System.out.println(msg.arg1);
			// arg1 carries a percentage in multiples of ten, drawn against the bar's maximum of
			// 100.
			service.notification.contentView.setProgressBar(R.id.pb_notifi, 100,
					msg.arg1, false);
			// 在下载信息中显示进度
			service.notification.contentView.setTextViewText(R.id.tv_downInfo, "下载中"
					+ msg.arg1 + "%");
			service.notificationManager.notify(MyDownloadServive.NOTIFY_ID, service.notification);
			break;
		case MyDownloadServive.MSG_DOWNLOAD_DONE:// 下载完成，弹出安装界面
			// Reads apkFile from the service, so the file must still be at the path set in
			// onStart.
			Uri uri = Uri.fromFile(service.apkFile);
			// 取消状态栏通知
			service.notificationManager.cancel(MyDownloadServive.NOTIFY_ID);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			service.startActivity(intent);
			// 关闭该服务
			service.stopSelf();
			break;
		case MyDownloadServive.MSG_FAILED:// 下载失败
			// 修改状态提示
			service.notification.contentView.setTextViewText(R.id.tv_downInfo, "下载失败");
			service.notificationManager.notify(MyDownloadServive.NOTIFY_ID, service.notification);
			service.stopSelf();
			break;
		default:
			service.stopSelf();
			break;
		}
	}
}
