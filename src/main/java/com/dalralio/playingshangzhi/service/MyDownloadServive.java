/*
 * Downloads an APK from the URL passed in the loadUrlStr extra and shows a status-bar notification
 * with a progress bar while it runs. onStart builds the target file under
 * AppConfig.externalStorageDir, sets up the notification and starts DownloadRunnable on a new
 * thread. That thread calls downloadFile, which posts progress messages to handler, and then posts
 * a done or failed message for DownloadHandler to act on. apkFile, notification,
 * notificationManager and downloadUrl are package-visible so the handler and runnable can read
 * them.
 */
package com.dalralio.playingshangzhi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 下载线上新的apk 并安装
 */
public class MyDownloadServive extends Service {

	File apkFile;// 下载到本地的文件
	NotificationManager notificationManager;// 状态通知管理类
	Notification notification;// 状态通知

	private Intent notifyIntent;// 通知点击时的意图
	private PendingIntent pendingIntent;

	static final int NOTIFY_ID = 4;

	static final int MSG_DOWNLOAD_DONE = 1;// 下载完成
	static final int MSG_PROGRESS = 2;// 下载进度刷新
	static final int MSG_FAILED = 3;// 下载失败

	String downloadUrl = "";// 下载新的版本地址

	/**
	 * Created while the service object is built, so its messages are handled on that thread rather
	 * than on the download thread.
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * @param urlStr
	 *            下载地址
	 * @param saveFile
	 *            本地地址
	 * @return 0：失败，>0 下载文件大小
	 */
	public long downloadFile(String urlStr, File saveFile) throws IOException {

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection httpUrlConnection = null;
		// Stays 0 when anything throws before the loop finishes, because the catch below swallows
		// the error; that 0 is the failure signal the caller checks.
		long downloadSize = 0l;
		try {
			URL url = new URL(urlStr);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			httpUrlConnection.setConnectTimeout(10 * 1000);
			httpUrlConnection.setReadTimeout(20 * 1000);
			// The server-reported content length, used only as the divisor for the percentage.
			int fileSize = httpUrlConnection.getContentLength();
			// A 404 is turned into an exception so that it reaches the same catch and the method
			// returns 0.
			if (httpUrlConnection.getResponseCode() == 404) {
				throw new Exception("conection net 404！");
			}
			inputStream = httpUrlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(saveFile);
			byte buffer[] = new byte[1024];
			int readsize = 0;
			long totalReadSize = 0;
			int nowProgress = 0;
			while ((readsize = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, readsize);
				totalReadSize += readsize;
				int newProgress = (int) (totalReadSize * 100 / fileSize);
				// Posts progress in steps of ten rather than for each chunk. The first chunk
				// always posts 10, and after that a step is posted only when the true percentage
				// is more than ten above the last posted one. Example: with 10 posted, a true 21
				// gives 11 > 10 and posts 20, while a true 20 posts nothing.
				if (nowProgress == 0 || newProgress - 10 > nowProgress) {
					nowProgress += 10;
					Message msg = handler.obtainMessage();
					msg.what = MSG_PROGRESS;
					msg.arg1 = nowProgress;
					handler.sendMessage(msg);
				}
			}
			downloadSize = totalReadSize;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs on both success and failure; a close that throws here escapes as the
			// declared IOException, which DownloadRunnable catches as a failure.
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		return downloadSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyDownloadServive", "MyDownloadServive:onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MyDownloadServive", "MyDownloadServive:onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("MyDownloadServive", "MyDownloadServive:onStart");

		// With a null intent the URL check is skipped and the download uses whatever downloadUrl
		// already holds.
		if (intent != null) {
			downloadUrl = intent.getStringExtra("loadUrlStr");
			// A missing or empty URL returns before any notification is shown and before
			// super.onStart.
			if (downloadUrl == null || downloadUrl.equals("")) {
				return;
			}
			Log.d("MyDownloadServive", "MyDownloadServive:onStart,downloadUrlStr=" + downloadUrl);
		}
		String saveFileStr = AppConfig.externalStorageDir;
		// With no storage directory configured, nothing is downloaded and no notification appears.
		if (saveFileStr != null && !saveFileStr.equals("")) {
			apkFile = new File(saveFileStr + "/" + "PlayingShangZhi" + "/"
					+ "PlayingShangZhi.apk");
			// The PlayingShangZhi folder must exist before FileOutputStream can create the APK
			// inside it.
			File parentFile = new File(apkFile.getParent());
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.logo;
			// The user cannot swipe the notification away; DownloadHandler cancels it on success
			// or rewrites it on failure.
			notification.flags = Notification.FLAG_NO_CLEAR;
			notifyIntent = new Intent(this, MainActivity.class);
			// Tapping the notification opens MainActivity.
			pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.download_notification);
			notification.contentView.setProgressBar(R.id.pb_notifi, 100, 0, false);
			notification.contentIntent = pendingIntent;
			notificationManager.notify(NOTIFY_ID, notification);
			// The download runs off this thread; its results come back only through handler
			// messages.
			new Thread(new DownloadRunnable(this)).start();
		}
		super.onStart(intent, startId);
	}
}
