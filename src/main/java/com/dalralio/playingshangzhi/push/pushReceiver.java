/*
 * Starts the MeteorPushReceiver service when a broadcast arrives with action
 * android.alarm.push.action. Any other action, or an empty one, does nothing.
 */
package com.dalralio.playingshangzhi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalralio.playingshangzhi.parser.StringUtils;

/*
 * 闹钟唤醒 的广播
 */
public class pushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d("action->",action);

		if (!StringUtils.isEmpty(action)) {
			// 推送长连接定时器
			if ("android.alarm.push.action".equals(action)) {
				Log.e("pushReceiver", "pushReceiver --- 开启推送服务");
				context.startService(new Intent(context,
						MeteorPushReceiver.class));
			}
		}
	}
}
