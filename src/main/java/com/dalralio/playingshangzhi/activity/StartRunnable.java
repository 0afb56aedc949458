/*
 * Decides where the start screen goes next, based on saved preferences. The first launch opens the
 * introduction. Later launches either log in with the saved credentials or go straight to the main
 * screen.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.parser.PrefsStore;

class StartRunnable implements Runnable {

    final StartActivity2 activity;

    StartRunnable(StartActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PrefsStore store = new PrefsStore(activity);
        // Both flags are compared with the text "true", so any other stored value counts as false.
        if (store.getValue("notFirst").equals("true")) {
            if (store.getValue("autoLogin").equals("true")) {
                // Unlike the other two paths, this one does not finish the activity.
                activity.setShowProgress(false);
                String[] info = StartActivity2.getSavedCredentials(activity);
                activity.startLogin(info[0], info[1]);
            } else {
                ActivityLauncher.startMainActivity(activity);
                activity.finish();
            }
        } else {
            ActivityLauncher.openIntroduce(activity);
            activity.finish();
        }
    }
}
