/*
 * Runs the share flow from popup to platform. showPopup stores the content and shows a lazily
 * built popup, and a tap leads to startShare. A text share goes straight to shareContent. An image
 * share first shows a progress dialog and obtains a local file: it reuses a saved file, loads the
 * image through ImageLoader, or copies an asset on a new thread. Each image path ends with a
 * what-4 message to the handler, which calls shareContent. shareContent builds the ShareParams and
 * sends them to the chosen platform with the shared result listener. showPopup must have stored
 * non-null content before any share starts, because startShare and shareContent read it.
 */
package com.dalralio.playingshangzhi.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.ShareContent;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ShareController {

	/**
	 * One listener serves all four popup views and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new ShareClickListener(this);

	/**
	 * Written by startShare and read later by shareContent, possibly after an asynchronous image
	 * step, to pick the target platform.
	 */
	private String platformName = "";
	private String pendingName = "";
	private String imageUrl = "";
	/**
	 * Set once an image path containing shareImg.jpg has been shared. Nothing here resets it, so
	 * every later image share skips loading.
	 */
	private boolean useCachedImage = false;

	/**
	 * Package-visible so ShareHandler can dismiss it when a result message arrives.
	 */
	ProgressDialog progressDialog;
	Context context;
	private BottomPopupWindow popup;
	private LinearLayout smsLayout;
	private LinearLayout wechatLayout;
	private LinearLayout momentsLayout;
	private ShareContent content;
	private Platform.ShareParams shareParams;

	private PlatformActionListener actionListener = new ShareActionListener(
			this);

	public ShareController(Context context) {
		this.context = context;
	}

	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper. The
	 * controller must therefore be created on a thread that has one, such as the main thread.
	 */
	Handler handler = new ShareHandler(this);

	final void copyAssetImage(Context context, String appDir, String fileName) {
		AssetCopyTask task = new AssetCopyTask(this, appDir, fileName, context);
		// Each call starts a new thread, so the caller returns without waiting for the copy.
		new Thread(task).start();
	}

	private void prepareImage(Context context, String imageUrl,
			String appDirectory, String appLogo, String shareLogo) {
		// An empty URL skips the network and copies the appLogo asset. Otherwise the listener
		// saves the loaded image under shareLogo, or falls back to the appLogo asset.
		if (StringUtils.isEmpty(imageUrl))
			copyAssetImage(context, appDirectory, appLogo);
		else
			ImageLoader.getInstance().loadImage(imageUrl,
					new ShareImageLoadListener(this, context, appDirectory,
							appLogo, shareLogo));
	}

	/**
	 * filePath is "" for text shares and is read only when the content is an image share.
	 */
	final void shareContent(String filePath) {
		String appName = context.getResources().getString(R.string.app_name);
		String text = content.getContent();
		String title = content.getTitle();
		String url = content.getUrl();
		// An empty text or title falls back to the app name, so neither is ever sent empty.
		if (StringUtils.isEmpty(text))
			text = appName;
		if (StringUtils.isEmpty(title))
			title = appName;

		shareParams = new Platform.ShareParams();
		// The type starts at 1 and is switched to 4 below only when an image path is attached.
		shareParams.setShareType(1);
		shareParams.setText(text);
		shareParams.setTitle(title);
		// An image share with no URL gets a fixed placeholder URL; a text share with no URL gets
		// none.
		if (StringUtils.isEmpty(url)) {
			if (content.isImageShare())
				shareParams.setUrl("http://www.google.com/");
		} else {
			shareParams.setUrl(url);
		}
		if (content.isImageShare()) {
			File file = new File(filePath);
			if (file != null) {
				shareParams.setShareType(4);
				shareParams.setImagePath(filePath);
				// Marks the saved image as ready, so the next image share posts this path directly
				// instead of loading again.
				if (filePath.contains("shareImg.jpg"))
					useCachedImage = true;
			}
		}
		if (platformName.endsWith(WechatMoments.NAME)) {
			Platform wechatMoments = ShareSDK
					.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(actionListener);
			wechatMoments.share(shareParams);
		} else if (platformName.equals(Wechat.NAME)) {
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(actionListener);
			wechat.share(shareParams);
		} else if (platformName.equals(ShortMessage.NAME)) {
			Platform shortMessage = ShareSDK
					.getPlatform(ShortMessage.NAME);
			shortMessage.setPlatformActionListener(actionListener);
			shortMessage.share(shareParams);
		}
	}

	void startShare(String platName, String pendingName) {
		this.platformName = platName;
		this.pendingName = pendingName;
		if (content.isImageShare()) {
			// The dialog is indeterminate and cancelable, and ShareHandler dismisses it on a what
			// 1, 2 or 3 message. A what-4 message leaves it showing.
			progressDialog = ProgressDialog.show(context, "", context
					.getResources().getString(R.string.wait), true, true);
			// If externalStorageDir is "/sdcard", this gives "/sdcard/PlayingShangZhi", and the
			// cached file is "/sdcard/PlayingShangZhi/shareImg.jpg".
			String appDirectory = AppConfig.externalStorageDir + "/"
					+ "PlayingShangZhi";
			// once an image was shared, reuse the saved file instead of loading it again
			if (useCachedImage) {
				// The cached path goes through the handler as a what-4 message, like a fresh load,
				// so shareContent always runs on the handler's thread for image shares.
				Message msg = new Message();
				msg.what = 4;
				msg.obj = appDirectory + "/" + "shareImg.jpg";
				handler.sendMessage(msg);
			} else {
				prepareImage(context, imageUrl, appDirectory, "logo.png",
						"shareImg.jpg");
			}
		} else {
			shareContent("");
		}
	}

	public void dismissPopup() {
		// Does nothing until showPopup has built a popup.
		if (popup != null)
			popup.dismiss();
	}

	/**
	 * Null content is still stored but shows nothing.
	 */
	public void showPopup(View parent, ShareContent content) {
		this.content = content;
		if (content != null) {
			// The popup is built only once; later calls just update the content and show it again,
			// keeping the parent from the first call.
			if (popup == null) {
				View root = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.share_layout, null);
				smsLayout = (LinearLayout) root
						.findViewById(R.id.view_shortmessage);
				wechatLayout = (LinearLayout) root
						.findViewById(R.id.view_wechat);
				momentsLayout = (LinearLayout) root
						.findViewById(R.id.view_wechatmoments);
				TextView cancelText = (TextView) root
						.findViewById(R.id.tv_cancel);

				smsLayout.setOnClickListener(clickListener);
				wechatLayout.setOnClickListener(clickListener);
				momentsLayout.setOnClickListener(clickListener);
				cancelText.setOnClickListener(clickListener);

				popup = new BottomPopupWindow(context, parent, root);
			}
			popup.show();
		}
	}
}
