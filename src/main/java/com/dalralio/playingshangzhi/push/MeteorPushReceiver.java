/*
 * Runs as a background service that holds one socket to a push server and exchanges
 * length-prefixed frames over it. onCreate stores the device id in PrefsStore and calls start(),
 * which runs a MessageReaderRunnable on its own thread. It then registers receivers for the two
 * check actions and for connectivity changes, and schedules the two repeating alarms that fire
 * those actions. The receivers and CheckLiveTask share the socket field with stop(), which closes
 * it. Each frame is the two bytes "MD", a four-byte big-endian body length and a UTF-8 body;
 * writeMessage builds one and readFrame parses one.
 */
package com.dalralio.playingshangzhi.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class MeteorPushReceiver extends Service {


    /**
     * Set in onCreate, used by CheckLiveTask when it opens a new socket, and shown by toString.
     */
    String host;
    int port;

    /**
     * UUID string from PushManager, set in onCreate and copied into prefs under "deviceid".
     */
    public String deviceId;
    /**
     * Sent as the "appid" field of each checklive request.
     */
    String packageName;

    PrefsStore prefs;

    private long startTime;
    /**
     * Holds SubscriptionInfo entries, which stop() walks to set each retryCount.
     */
    private ArrayList subscriptions;
    private Integer retryCount = 0;

    private NotificationManager notificationManager;

    protected boolean enabled = true;

    Integer readTimeoutSeconds = 0;
    Integer maxRetries = 10;

    private long stopTime = 0;

    private Thread thread = null;
    /**
     * start() sets running and stop() clears it; connected is cleared when stop() closes the
     * socket. Both feed toString.
     */
    boolean running = true, connected = true;

    /**
     * Shared connection. The check receivers test it, CheckLiveTask replaces it from a worker
     * thread when it is null or closed, and stop() closes it.
     */
    Socket socket = null;
    /**
     * Created with the service. onCreate registers them and unregisterReceivers removes them.
     */
    private BroadcastReceiver checkLiveReceiver = new CheckLiveReceiver(this);
    private BroadcastReceiver checkMessageReceiver = new CheckMessageReceiver(this);
    private int notificationRequestCode = 99;
    private BroadcastReceiver wifiReceiver = new WifiConnectReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        deviceId = new PushManager(this).getDeviceUuid().toString();
        Log.d("MeteorPushReceiver", "push:推送服务onCreate");
        Log.d("MeteorPushReceiver", "push:deviceid---> " + deviceId);

        host = "push.server.example";
        port = 13810;
        startTime = System.currentTimeMillis();
        packageName = "YOUR_APP_ID";
        subscriptions = new ArrayList();
        prefs = new PrefsStore(this);
        Map mp = new HashMap();
        mp.put("deviceid", deviceId);
        // This must run before start(), because its reader thread reads the device id back from
        // this stored "deviceid" value.
        this.prefs.putAll(mp);

        start();
        
        // The alarms scheduled below and WifiRetryHandler send these two actions, and the
        // receivers registered here handle them inside this service.
        IntentFilter liveFilter = new IntentFilter("android.alarm.tianads.checklive.action");
        registerReceiver(checkLiveReceiver, liveFilter);
        IntentFilter messageFilter = new IntentFilter("android.alarm.tianads.checkmessage.action");
        registerReceiver(checkMessageReceiver, messageFilter);
        registerWifiReceiver();

        scheduleLiveCheck();
        scheduleMessageCheck();

    }

    private void registerWifiReceiver() {
        CommonUtils.logDebug("", "服务 -----开始");
        IntentFilter wifiFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on any network change, not only Wi-Fi. WifiConnectReceiver
        // then waits and probes before it triggers the checks.
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);
    }

    private void unregisterReceivers() {
        CommonUtils.logDebug("", "服务 ----- 停止");
        // One try covers all three calls, so an exception from an earlier call skips the later
        // ones and is ignored.
        try {
            unregisterReceiver(wifiReceiver);
            unregisterReceiver(checkLiveReceiver);
            unregisterReceiver(checkMessageReceiver);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MeteorPushReceiver", "stop -->MeteorPushReceiver");
        // Receivers are removed before stop() closes the socket, so no new check broadcast reaches
        // this instance during shutdown.
        unregisterReceivers();
        stop();
        // Asks for a new start of this same service class right after this one is destroyed.
        Intent intent = new Intent();
        intent.setClass(this, MeteorPushReceiver.class);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void scheduleLiveCheck() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.tianads.checklive.action");
        // Both schedulers use request code 0, but their different actions keep the two
        // PendingIntents distinct. FLAG_CANCEL_CURRENT replaces the PendingIntent left by an
        // earlier onCreate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // First after 180000 ms (1000 * 60 * 3) from now, then every 180000 ms. RTC_WAKEUP wakes the device to deliver it.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L * 60L * 3, 1000L * 60L * 3, pendingIntent);
    }


    private void scheduleMessageCheck() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.tianads.checkmessage.action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // First after 900000 ms (1000 * 60 * 15) from now, then every 900000 ms.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L * 60L * 15L, 1000L * 60L * 15L, pendingIntent);
    }

    /**
     * Reads the first four bytes as a big-endian int, the inverse of intToBytes; for example, {0,
     * 0, 1, 2} gives 258. The & 0xff turns each signed byte into 0 to 255 before shifting, so 0x80
     * counts as 128, not -128. The array needs at least four bytes.
     */
    public int bytesToInt(byte[] bytes) {
        return (((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | ((bytes[3] & 0xff) << 0));

    }

    private String readFrame(InputStream input) throws IOException {
        String str = null;
        byte[] byteFrameHeader = new byte[2];
        byte[] byteFrameLength = new byte[4];// 消息长度：一个int类型的字节数
        // The body is capped at 2024 bytes, so a declared length of 5000 reads only 2024 and skips the rest.
        int byteLength = 2024;
        try {
            // The two header bytes come first. An IOException here is logged and rethrown to the
            // caller.
            input.read(byteFrameHeader);
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("", "读取推送  异常" + "---" + ex.toString());
            throw ex;
        }

        str = new String(byteFrameHeader, 0, 2, "UTF-8");

        // A header other than "MD" returns null before the length or body is read.
        if (!str.equals("MD")) {
            return null;
        }

        input.read(byteFrameLength);
        // Big-endian, matching what writeMessage sends through intToBytes.
        int packageSize = bytesToInt(byteFrameLength);
        int skipSize = 0;
        if (packageSize > byteLength) {
            skipSize = packageSize - byteLength;
            packageSize = byteLength;
        }
        int biaoji = 0;
        byte[] byteMsgContent = new byte[packageSize];
        // Single-byte reads fill the buffer to exactly packageSize bytes, whereas read(byte[]) may
        // return fewer. The end of the stream inside a frame means the connection is gone.
        while (biaoji < byteMsgContent.length) {
            int b = input.read();
            if (b == -1) {
                throw new EOFException();
            }
            byteMsgContent[biaoji] = (byte) b;
            biaoji++;
        }
        // Drops the bytes past the 2024 cap, so the next read starts after the end of this frame.
        while (skipSize > 0) {
            if (input.read() == -1) {
                throw new EOFException();
            }
            skipSize--;
        }
        // At this point biaoji equals packageSize, so the whole buffer is decoded.
        return new String(byteMsgContent, 0, biaoji, "UTF-8");
    }

    public String getDeviceId(Context context) {
        // Reads the "deviceid" value that onCreate stored. A new PrefsStore on the given context
        // lets receivers pass their own context.
        PrefsStore prefs = new PrefsStore(context);
        return prefs.getValue("deviceid");
    }

    public String readMessage(InputStream in) throws IOException {

        // A null stream returns null, and so does a frame with a bad header, so callers see null
        // in both cases.
        if (in == null)
            return null;
        return readFrame(in);
    }

    public int randomNotificationId() {
        // nextInt(1000) gives 0 to 999, so ids run from 1 to 1000. Two notifications that draw the
        // same id replace each other.
        return 1 + new Random().nextInt(1000);
    }

    /**
     * The reader thread is started only while none is running. While one runs, later calls only set
     * running to true.
     */
    public void start() {
        System.out.println("Got start() call");
        this.running = true;
        System.out.println("About to notify state from start()");
        System.out.println("State notifed of start()");


        // A null thread means no reader was ever started here, and a dead one means the reader has
        // ended. Either case starts a new one.
        if (this.thread == null || !this.thread.isAlive()) {
            this.thread = new Thread(new MessageReaderRunnable(this,
                    getDeviceId(this)));
            this.thread.start();
        }

    }


    public void showNotification(String message, String logo) {
        CommonUtils.logDebug("", "push:ShowNotification" + "------" + message);
        // Fetched on first use and kept for later notifications.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        builder.setTicker(getString(R.string.app_name) + ": " + message);

        builder.setContentText(message);
        builder.setContentTitle(getString(R.string.app_push_title));
        Intent intent = new Intent("com.dalralio.playingshangzhi.getnotification");
        // Every notification uses request code 99 and the same action, so a tap on any of them sends
        // the com.dalralio.playingshangzhi.getnotification broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationRequestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // Plays the default notification sound.
        notification.defaults = Notification.DEFAULT_SOUND;

        notificationManager.notify(randomNotificationId(), notification);
        CommonUtils.logDebug("newMessage", "ShowNotification");

        // Each notification shown also broadcasts update_newmessage_action with newMessageNum 1.
        Intent newMessageIntent = new Intent("update_newmessage_action");
        newMessageIntent.putExtra("newMessageNum", 1);
        sendBroadcast(newMessageIntent);

    }


    /**
     * Writes "MD", then the four length bytes from intToBytes, then the UTF-8 body, and flushes.
     * The length counts bytes, not chars: "消息" is 2 chars but 6 UTF-8 bytes, so the length bytes
     * are 0, 0, 0, 6. Returns false on any IOException and true otherwise.
     */
    public boolean writeMessage(OutputStream out, String body) {
        System.out.println("sendMessage " + body);
        try {
            byte[] byteBody = body.getBytes("UTF-8");
            byte[] byteFrameHeader = "MD".getBytes("UTF-8");
            out.write(byteFrameHeader);
            byte[] byteFrameLength = intToBytes(byteBody.length);
            out.write(byteFrameLength);
            out.write(byteBody);
            out.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Splits value into big-endian bytes, so 258 gives {0, 0, 1, 2}. Each (byte) cast keeps the
     * low eight bits of its shift.
     */
    public byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value >> 24);
        src[1] = (byte) (value >> 16);
        src[2] = (byte) (value >> 8);
        src[3] = (byte) (value >> 0);
        return src;
    }

    public void stop() {
        Log.e("push", "我定义的线程   停止--");
        System.out.println("Got stop() call");
        // Cleared first, so the state reads as stopped before the socket is closed.
        this.running = false;

        this.stopTime = System.currentTimeMillis();

        // A socket that never connected is left as it is. The finally block marks connected false
        // even when close() throws.
        if ((this.socket != null) && (this.socket.isConnected())) {
            try {
                this.socket.close();
            } catch (IOException e) {
            } finally {
                this.connected = false;
            }
        }

        System.out.println("State notifed of stop()");

        // Subscriptions with lastMsgRecord 0 are left alone, and the others get retryCount one
        // past it, so 4 gives 5.
        Iterator iter = this.subscriptions.iterator();
        while (iter.hasNext()) {
            SubscriptionInfo sub = (SubscriptionInfo) iter.next();

            if (sub.lastMsgRecord.intValue() == 0) {
                continue;
            }
            sub.retryCount = (1 + sub.lastMsgRecord);
        }
    }


    @Override
    public String toString() {
        return "Deacon " + (this.running ? "running" : "stopped") + " @ " + this.host + ":" + this.port + (this.connected ? " connected" : " disconnected");
    }

}
