/*
 * Connects to the push server, sends a connect request naming this device and package, then loops
 * reading messages until the receiver stops running, a read returns null, or an I/O error occurs.
 * The socket is stored on the receiver and shared with CheckMessageRunnable, which reuses it while
 * it is open. Each message other than a keepalive is shown as a notification unless its msgid was
 * seen before, and each new id is acknowledged. Seen ids are kept in a comma-separated string
 * saved in prefs under allMsgId.
 */
package com.dalralio.playingshangzhi.push;

import android.util.Log;

import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.dalralio.playingshangzhi.parser.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A class that connects to the socket and then loops reading messages from the
 * server until it is interrupted or a read or write fails.
 */
class MessageReaderRunnable implements Runnable {

	final MeteorPushReceiver receiver;
	private String deviceId;
	private OutputStream outputStream;// 输出流
	private InputStream inputStream;// 输入流
	private boolean reconnecting;
	private int retryCount;

	/**
	 * Comma-terminated list of ids already shown. It is loaded from prefs in the constructor and
	 * saved back after every shown message.
	 */
	private String msgIds;

	MessageReaderRunnable(MeteorPushReceiver receiver, String deviceId) {
		this.receiver = receiver;
		outputStream = null;
		inputStream = null;
		reconnecting = false;
		retryCount = 0;
		msgIds = "";

		this.deviceId = deviceId;
		// Builds a fresh prefs store on the receiver each time a reader is constructed, so later
		// saves in the loop go through this instance.
		receiver.prefs = new PrefsStore(receiver.getApplicationContext());
		msgIds = receiver.prefs.getValue("allMsgId");

	}

	@Override
	public void run() {
		Log.e("MPushR", "push:检查是否有推送");
		if (!receiver.running) {
			return;
		}
		if (retryCount > receiver.maxRetries) {
			Log.e("push", "push:DeaconRunnable run 2");
		}
		Log.e("push", "push:DeaconRunnable run 3");
		try {
			// Raised before connecting and reset to 0 only when the connect request is written
			// successfully.
			retryCount++;
			Log.i("host---> ", receiver.host);
			Log.i("port---> ", receiver.port + "");
			if (receiver.socket == null || receiver.socket.isClosed()) {
				receiver.socket = new Socket(receiver.host, receiver.port);
			}
			outputStream = receiver.socket.getOutputStream();
			inputStream = receiver.socket.getInputStream();
			// 连接成功，将重连标志复位
			if (reconnecting) {
				reconnecting = false;
			}
			// 设置socket read超时时间
			receiver.socket.setSoTimeout(receiver.readTimeoutSeconds * 1000);
			JSONObject object = new JSONObject();
			try {
				object.put("api", "android_push_lib");
				object.put("cmd", "connect");
				object.put("deviceid", deviceId);
				object.put("devicetype", "android");
				object.put("appid", receiver.packageName);
				Log.e("OushReceiver", "push:mDeviceidString=" + deviceId);
			} catch (Exception e) {
				Log.i("MeteorPushReceiver", e.toString());
			}
			// The boolean from writeMessage decides the outcome: true marks the receiver
			// connected, while false sets reconnecting so the method returns before the read loop.
			boolean ok = receiver.writeMessage(outputStream, object.toString());
			if (ok) {
				retryCount = 0;
				receiver.connected = true;
			} else {
				reconnecting = true;
			}
		} catch (UnknownHostException e) {
			reconnecting = true;
			Log.e("push", "push:error1: " + e.getMessage());
			e.printStackTrace();
			receiver.stop();
		} catch (IOException e) {
			reconnecting = true;
			Log.e("push", "push:error2: " + e.getMessage());
			e.printStackTrace();
			receiver.stop();
		}
		// Returns without reading when connecting failed or the receiver is no longer running, and
		// clears connected so the link is not reported as up.
		if (reconnecting || !receiver.running) {
			receiver.connected = false;
			return;
		}
		System.out.println("Connected set to " + receiver.connected);

		try {
			Log.e("", "push:waiting for message 2......");
			while (receiver.running) {
				String response = receiver.readMessage(inputStream);// 返回的报文
				// A null read ends the loop and falls through to closing the streams and socket.
				if (response == null) {
					break;
				}
				System.out.println("response:" + response);
				// A message whose trimmed text is exactly alive is a keepalive: it skips parsing
				// but still goes through the two-second sleep.
				Log.e("push", "我定义的线程 循环---");
				// 收到报文消息
				if (!"alive".equals(response.trim())) {
					CommonUtils.logDebug("", "推送报文------" + response);
					try {
						JSONObject object = new JSONObject(response);
						// 必需字段，缺失时抛出异常
						object.getString("api");
						object.getString("cmd");
						String message = object.getString("message");
						String type = object.getString("type");
						String msgid = object.optString("msgid");
						// 避免显示重复推送消息. Ids are stored as "id1,id2,", so an id matches only a whole
						// stored id; a message without an id is always shown.
						if (StringUtils.isEmpty(msgid) || !("," + msgIds).contains("," + msgid + ",")) {
							// Example: with msgIds "12,34," and msgid "3", the test looks for
							// ",3," in ",12,34,", finds nothing, and shows the message; msgid "34"
							// would be found and skipped.
							receiver.showNotification(message, type);

							// An empty msgid appends only a comma, so messages without an id still
							// lengthen the list.
							msgIds = msgIds + msgid + ",";

							// 记录过长时清空已收到的消息id
							if (msgIds.length() > 3000) {
								// Once the list passes 3000 characters the whole history is
								// dropped, so ids seen before that point can be shown again.
								msgIds = "";
							}
							// 保存已收到的推送消息id到本地
							Map<String, String> map = new HashMap<String, String>();
							map.put("allMsgId", msgIds);
							receiver.prefs.putAll(map);

							// Only messages that carry an id are acknowledged, on the same output
							// stream the connect request used.
							if (!StringUtils.isEmpty(msgid)) {
								JSONObject ack = new JSONObject();
								ack.put("cmd", "ack");
								ack.put("device", deviceId);
								ack.put("appid", receiver.packageName);
								ack.put("msgid", msgid);
								ack.put("api", "android");
								receiver.writeMessage(outputStream, ack.toString());
							}
						} else {
							Log.e("已经收到了推送id--》", "push:msgid:" + msgid);
						}
					} catch (Exception e) {

						// Text that is not JSON or lacks a required field is printed and skipped
						// without ending the loop.
						e.printStackTrace();
					}

				}
				try {
					Log.e("push", "push:DeaconRunnable run 线程休眠---");
					// Pauses two seconds after every message, keepalive or not; an interrupt
					// clears running instead, so the loop ends.
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					Log.e("push", "push:DeaconRunnable run 线程休眠   异常---" + e.toString());
					receiver.running = false;
				}
			}
			System.out.println("leaving and close socket");
			// Closing here makes isClosed() true, so the next run or CheckMessageRunnable opens a
			// new socket.
			outputStream.close();
			inputStream.close();
			receiver.socket.close();
			return;
		} catch (IOException e) {
			// An IOException from the loop or from the closing steps marks reconnecting and stops
			// the receiver.
			reconnecting = true;
			receiver.stop();
		}
	}
}
