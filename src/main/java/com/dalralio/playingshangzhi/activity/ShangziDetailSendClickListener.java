/*
 * Handles the send button on the detail screen. The comment must pass validation first, and then
 * it is posted under the logged-in user's id, or the login screen opens instead.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;

/**
 * 商子详情Click事件监听器
 */
class ShangziDetailSendClickListener implements View.OnClickListener {

    final ShangziDetailActivity activity;

    ShangziDetailSendClickListener(ShangziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (activity.validateComment()) {
                    // A user who is not logged in is sent to login and nothing is posted. The
                    // typed comment is not cleared here.
                    if (MyApplication.getInstance().isLoggedIn()) {
                        activity.sendComment(MyApplication.getInstance().getUserInfo().getUserId());
                    } else {
                        ActivityLauncher.openLogin(activity);
                    }
                }
                break;
            default:
                break;
        }
    }
}
