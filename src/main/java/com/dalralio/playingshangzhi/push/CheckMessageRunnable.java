/*
 * Sends one checkmessage request over the receiver's shared socket. It first opens a new socket to
 * the receiver's host and port if there is none or the last one was closed. It reads no reply
 * itself.
 */
package com.dalralio.playingshangzhi.push;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

class CheckMessageRunnable implements Runnable {

	final MeteorPushReceiver receiver;
	private OutputStream outputStream;// 输出流
	private String deviceId;

	CheckMessageRunnable(MeteorPushReceiver receiver, String deviceId) {
		this.receiver = receiver;
		outputStream = null;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		try {
			if (receiver.socket == null || receiver.socket.isClosed()) {
				receiver.socket = new Socket(receiver.host, receiver.port);
			}
			outputStream = receiver.socket.getOutputStream();
			JSONObject object = new JSONObject();
			try {
				object.put("api", "android_push_lib");
				object.put("cmd", "checkmessage");
				object.put("deviceid", deviceId);
				object.put("devicetype", "android");
				object.put("appid", receiver.packageName);
			} catch (Exception e) {
			}
			receiver.writeMessage(outputStream, object.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
