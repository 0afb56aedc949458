/*
 * Runs share results and file-ready signals on the controller's handler thread, chosen by message
 * code. Codes 1 to 3 close the progress dialog for success, error and cancel; success also shows a
 * toast, except for short messages, and error shows a toast chosen by the error. Code 4 carries a
 * local image path and continues the share through shareContent.
 */
package com.dalralio.playingshangzhi.parser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.dalralio.playingshangzhi.R;

class ShareHandler extends Handler{
	final ShareController controller;
	
	ShareHandler(ShareController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (controller.progressDialog != null)
				controller.progressDialog.dismiss();
			// obj holds the platform name put there by ShareActionListener.onComplete.
			String platformName = (String) msg.obj;
			if(!platformName.equals(ShortMessage.NAME))
				Toast.makeText(controller.context, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			if (controller.progressDialog != null)
				controller.progressDialog.dismiss();
			String msgText = "";
			// Both WeChat exception types show the same string resource.
			if (msg.obj instanceof WechatClientNotExistException) {
				msgText = controller.context.getResources().getString(
						R.string.wechat_client_inavailable);
			} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
				msgText = controller.context.getResources().getString(
						R.string.wechat_client_inavailable);
			} else if (msg.obj instanceof Throwable
					&& msg.obj.toString() != null
					&& msg.obj.toString().contains(
							"prevent duplicate publication")) {
				msgText = "请稍后发送";
			} else if (msg.obj.toString().contains("error")) {
				msgText = "分享失败";
			} else {
				msgText = "分享失败";
			}

			Toast.makeText(controller.context, msgText,
					Toast.LENGTH_LONG).show();

			break;
		case 3:
			if (controller.progressDialog != null)
				controller.progressDialog.dismiss();
			break;

		case 4:
			String filePath = (String) msg.obj;
			// This does not close the progress dialog; it stays until a later result message
			// arrives.
			controller.shareContent(filePath);
			break;
		}
	}
}
