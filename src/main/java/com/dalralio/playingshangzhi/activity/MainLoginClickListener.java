/*
 * Runs the main screen's primary action, chosen by the static currentTab. A logged-in user
 * publishes on the shangzi tab or submits the nickname on the settings tab; a logged-out user sees
 * the login popup.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.fragment.SettingFragment;
import com.dalralio.playingshangzhi.fragment.ShangZiFragment;

class MainLoginClickListener implements View.OnClickListener {

    final MainActivity mainActivity;

    MainLoginClickListener( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onClick( View view ) {
        if (MyApplication.getInstance().isLoggedIn()) {
            if (MainActivity.currentTab.equals( ShangZiFragment.TAG )) {
                ActivityLauncher.openPublish( this.mainActivity.context );
            } else if (MainActivity.currentTab.equals( SettingFragment.TAG )) {
                if (this.mainActivity.settingFragment != null) {
                    this.mainActivity.settingFragment.submitNickname();
                }
            }
        } else {
            this.mainActivity.showLoginPopup();
        }
    }
}
