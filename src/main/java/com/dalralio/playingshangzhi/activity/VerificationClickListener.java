/*
 * Routes clicks on the verification screen. Back closes it, "next" verifies the typed code for the
 * stored phone, and "send again" asks for another code.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

/**
 * 验证码界面Click事件监听器。
 */
class VerificationClickListener implements View.OnClickListener {

    final VerificationActivity activity;

    VerificationClickListener(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.next:
                    // The code is passed on as typed, untrimmed and unchecked, even when it is
                    // empty.
                    String code = activity.codeInput.getText().toString();
                    activity.verifyCode(code, activity.phone);
                    break;
                case R.id.send_again:
                    activity.sendCode(activity.phone);
                    break;
                default:
                    break;
            }
        }
    }
}
