/*
 * Reacts to each connectivity broadcast by posting message 1 to WifiRetryHandler after 500 ms.
 */
package com.dalralio.playingshangzhi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalralio.playingshangzhi.parser.CommonUtils;

class WifiConnectReceiver extends BroadcastReceiver {

    final MeteorPushReceiver service;
    /**
     * Created with the receiver, so it runs on the looper of the thread that builds the receiver.
     */
    Handler handler = new WifiRetryHandler(this);

    WifiConnectReceiver(MeteorPushReceiver service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils.logDebug("", "mWifiConnectReceiver------广播");
        handler.sendEmptyMessageDelayed(1, 500);
    }
}
