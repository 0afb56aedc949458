/*
 * Forwards share results to the controller's handler as messages, so ShareHandler does the UI work
 * on the handler's thread. Success is sent as what 1 with the platform name, an error as what 2
 * with the action in arg1 and the Throwable in obj, and a cancel as what 3.
 */
package com.dalralio.playingshangzhi.parser;

import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
	final ShareController controller;

	ShareActionListener(ShareController controller) {
		this.controller = controller;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("", "sharesdk---onCancel");
		Message msg = controller.handler.obtainMessage();
		msg.what = 3;
		controller.handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		Log.d("", "sharesdk---onComplete");
		Message msg = controller.handler.obtainMessage();
		msg.what = 1;
		// ShareHandler casts obj back to String and compares it with ShortMessage.NAME to decide
		// whether to show a toast.
		msg.obj = platform.getName();
		controller.handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		Log.d("", "sharesdk---onError");
		Message msg = controller.handler.obtainMessage();
		msg.what = 2;
		msg.arg1 = action;
		msg.obj = error;
		controller.handler.sendMessage(msg);
	}
}
