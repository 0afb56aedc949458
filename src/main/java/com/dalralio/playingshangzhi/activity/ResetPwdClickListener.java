/*
 * Routes clicks on the reset-password screen. Back closes it, "next" verifies the code only after
 * the input passes validation, and "send again" requests a fresh code for the activity's stored
 * phone.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

/**
 * 重置密码界面Click事件监听器。
 */
class ResetPwdClickListener implements View.OnClickListener {

    final ResetPwdActivity activity;

    ResetPwdClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.next:
                    if (activity.validateInput()) {
                        activity.verifyCode();
                    }
                    // When validateInput returns false nothing else happens, so verifyCode is
                    // never reached with unchecked input.
                    break;
                case R.id.send_again:
                    activity.sendVerificationCode(activity.phone);
                    break;
                default:
                    break;
            }
        }
    }
}
