/*
 * Updates MainActivity when a login-state broadcast or a new-message broadcast arrives. A login
 * broadcast carries loginflag. On logout the receiver switches to the life tab, removes and
 * forgets the settings fragment, and refreshes the shangzi fragment; on login it only refreshes
 * shangzi. Both paths update the menu panel and the badge. A new-message broadcast is acted on
 * only while logged in; it stores the unread total and refreshes the badge.
 */
package com.dalralio.playingshangzhi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.parser.CommonUtils;

class LoginBroadcastReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    LoginBroadcastReceiver( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        if (intent.getAction().equals( "playingshangzhi_LoginAction" )) {
            // A missing extra is read as a logout.
            boolean loggedIn = intent.getBooleanExtra( "loginflag", false );
            if( this.mainActivity.menuPanel != null ) {
                this.mainActivity.menuPanel.updateLoginState( loggedIn );
            }
            if (!loggedIn) {
                this.mainActivity.showLifeTab();
                FragmentTransaction ft = this.mainActivity.fragmentManager.beginTransaction();
                if (this.mainActivity.settingFragment != null) {
                    ft.remove( this.mainActivity.settingFragment );
                    // Setting the field to null makes the other listeners, which check it for
                    // null, stop using the removed fragment.
                    this.mainActivity.settingFragment = null;
                }
                if (this.mainActivity.shangziFragment != null) {
                    this.mainActivity.shangziFragment.refresh();
                }
                // commitAllowingStateLoss lets the commit go ahead even after the activity has
                // saved its state; in that case the change is lost on restore.
                ft.commitAllowingStateLoss();
            }
            if (loggedIn && this.mainActivity.shangziFragment != null) {
                this.mainActivity.shangziFragment.refresh();
            }
            this.mainActivity.refreshBadge();
        } else if (intent.getAction().equals( "update_newmessage_action" )) {
            CommonUtils.logDebug( "newMessage", "LoginBroadcastReceiver" );
            if (MyApplication.getInstance().isLoggedIn()) {
                if (this.mainActivity.shangziFragment != null) {
                    this.mainActivity.shangziFragment.refresh();
                }

                // With no count extra, 1 is stored as the unread total.
                int newUnreadTotal = intent.getIntExtra( "newMessageNum", 1 );
                MyApplication.getInstance().getUserInfo().setNewMessageCount( newUnreadTotal );
                this.mainActivity.refreshBadge();
            }
        }
    }
}
