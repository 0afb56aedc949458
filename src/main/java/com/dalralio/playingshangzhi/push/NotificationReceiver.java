/*
 * Starts StartActivity2 in a new task when this receiver's broadcast arrives and none of up to 100
 * running tasks belongs to the com.dalralio.playingshangzhi package. If one does, the broadcast is
 * only logged.
 */
package com.dalralio.playingshangzhi.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalralio.playingshangzhi.activity.StartActivity2;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationReceiver", "onReceive");

        boolean appIsRun = isAppRunning(context);
        if (appIsRun == false) {
            Log.d("NotificationReceiver", "NotificationReceiver:appIsRun:" + appIsRun + " 现在打开应用");
            Intent startIntent = new Intent(context, StartActivity2.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
    }

    private boolean isAppRunning(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A task counts when its top or its base activity comes from the app package, and the loop
        // stops at the first match.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.dalralio.playingshangzhi") || info.baseActivity.getPackageName().equals("com.dalralio.playingshangzhi")) {
                result = true;
                break;
            }
        }
        return result;
    }
}
