/*
 * Mirrors CheckLiveReceiver for the checkmessage broadcast. With no usable socket it calls
 * service.start(); otherwise it runs a CheckMessageRunnable on a new thread with the stored device
 * id.
 */
package com.dalralio.playingshangzhi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class CheckMessageReceiver extends BroadcastReceiver {

    final MeteorPushReceiver service;

    CheckMessageReceiver(MeteorPushReceiver service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("MeteorPushReceiver", action);
        if ("android.alarm.tianads.checkmessage.action".equals(action)) {
            Log.d("MeteorPushReceiver", "push:checkmessage");
            // "Usable" here means not null, not closed and connected, so a socket that was made
            // but never connected also leads to start().
            if (service.socket == null || service.socket.isClosed() || !service.socket.isConnected()) {
                service.start();
            } else {
                new Thread(new CheckMessageRunnable(service, service.getDeviceId(context))).start();
            }
        }
    }
}
