/*
 * Handles message 1 by checking the network. When the network is available it sends the checklive
 * and checkmessage broadcasts that the service's receivers act on; otherwise it tries again every
 * 2500 ms until it is available.
 */
package com.dalralio.playingshangzhi.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.NetworkUtil;

class WifiRetryHandler extends Handler {

    final WifiConnectReceiver receiver;

    WifiRetryHandler(WifiConnectReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Dropping queued duplicates turns a burst of connectivity broadcasts into one
                // check. For example, a broadcast at 0 ms is checked at 500 ms, and while offline
                // again at 3000 and 5500 ms.
                receiver.handler.removeMessages(1);
                boolean available = NetworkUtil.isNetworkAvailable(receiver.service.getApplicationContext());
                CommonUtils.logDebug("", "NetWorkUtils------是否可用+" + available);
                if (available) {
                    receiver.service.sendBroadcast(new Intent("android.alarm.tianads.checklive.action"));
                    receiver.service.sendBroadcast(new Intent("android.alarm.tianads.checkmessage.action"));
                } else {
                    receiver.handler.sendEmptyMessageDelayed(1, 2500);
                }
            }
                break;
        }
    }
}
