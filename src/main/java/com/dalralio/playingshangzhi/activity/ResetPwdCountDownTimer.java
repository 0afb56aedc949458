/*
 * Drives the resend countdown on the reset-password screen. On each tick it shows the seconds left
 * on the resend view and detaches that view's click listener, and when time runs out it enables
 * the view and restores the activity's listener.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.CountDownTimer;

class ResetPwdCountDownTimer extends CountDownTimer {

    final ResetPwdActivity activity;

    ResetPwdCountDownTimer(ResetPwdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendAgainView.setEnabled(true);
        activity.sendAgainView.setText("重新发送");
        activity.sendAgainView.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Converts to whole seconds, so 45500 ms becomes 45 and shows "45秒". A last tick under one
        // second leaves the text unchanged.
        millisUntilFinished /= 1000;
        if (millisUntilFinished > 0) {
            activity.sendAgainView.setText(millisUntilFinished % 61 + "秒");
            activity.sendAgainView.setOnClickListener(null);
        }
    }
}
