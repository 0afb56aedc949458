/*
 * Handles taps on the comment screen: the top bar's left icon closes it, and send posts the
 * comment with the logged-in user's id, or opens login when no user is logged in.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;

class PublishCommendClickListener implements View.OnClickListener {
    final PublishCommendActivity activity;

    PublishCommendClickListener(PublishCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.send:
                    // checkContent gates both branches, so an invalid comment neither sends nor
                    // opens login.
                    if (activity.checkContent()) {
                        if (MyApplication.getInstance().isLoggedIn()) {
                            activity.sendComment(MyApplication.getInstance().getUserInfo().getUserId());
                        } else {
                            ActivityLauncher.openLogin(activity);
                        }
                    }
                    return;

                default:
                    break;
            }
        }
    }
}
