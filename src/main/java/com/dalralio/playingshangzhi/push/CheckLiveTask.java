/*
 * Sends one checklive frame to the push server on a worker thread. First it opens a new socket on
 * the service's shared field if there is none or the current one is closed.
 */
package com.dalralio.playingshangzhi.push;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

class CheckLiveTask implements Runnable {

    final MeteorPushReceiver service;
    private OutputStream stream;
    private String deviceId;

    CheckLiveTask(MeteorPushReceiver service, String deviceId) {
        this.service = service;
        this.stream = null;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        try {
            if (service.socket == null || service.socket.isClosed()) {
                // The new socket replaces the service's shared field, so later checks and stop()
                // use this one.
                service.socket = new Socket(service.host, service.port);
            }
            stream = service.socket.getOutputStream();

            JSONObject obj = new JSONObject();
            try {
                obj.put("api", "android_push_lib");
                obj.put("cmd", "checklive");
                obj.put("deviceid", deviceId);
                obj.put("devicetype", "android");
                obj.put("appid", service.packageName);
            } catch (Exception e) {
            }

            // The frame carries api, cmd, deviceid, devicetype and appid as JSON. Errors from
            // opening the socket or getting its stream are printed and the task ends.
            service.writeMessage(stream, obj.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
