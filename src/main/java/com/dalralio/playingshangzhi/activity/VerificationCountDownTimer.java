/*
 * Runs the resend countdown on the verification screen. Each tick shows the seconds left and
 * removes the button's click listener, and the finish enables the button and restores the
 * activity's listener.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.CountDownTimer;

class VerificationCountDownTimer extends CountDownTimer {

    final VerificationActivity activity;

    VerificationCountDownTimer(VerificationActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendAgainButton.setEnabled(true);
        activity.sendAgainButton.setText("重新发送");
        activity.sendAgainButton.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        millisUntilFinished /= 1000;
        if (millisUntilFinished > 0) {
            // For example, 30999 ms left becomes 30 and shows "30秒". Because the listener is
            // removed on every tick, a resend cannot start while the countdown runs.
            activity.sendAgainButton.setText(millisUntilFinished % 61 + "秒");
            activity.sendAgainButton.setOnClickListener(null);
        }
    }
}
