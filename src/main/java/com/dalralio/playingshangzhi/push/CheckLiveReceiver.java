/*
 * On the checklive broadcast, calls service.start() when the shared socket is missing, closed or
 * not connected; start() launches a reader thread only if none is alive. Otherwise it sends a
 * checklive frame from a new thread.
 */
package com.dalralio.playingshangzhi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class CheckLiveReceiver extends BroadcastReceiver {

    final MeteorPushReceiver service;

    CheckLiveReceiver(MeteorPushReceiver service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("MeteorPushReceiver", action);
        if ("android.alarm.tianads.checklive.action".equals(action)) {
            Log.d("MeteorPushReceiver", "push:checklive");
            if (service.socket == null || service.socket.isClosed() || !service.socket.isConnected()) {
                service.start();
            } else {
                // The write runs on its own thread because onReceive runs on the main thread,
                // where socket I/O is not allowed.
                new Thread(new CheckLiveTask(service, service.getDeviceId(context))).start();
            }
        }
    }
}
