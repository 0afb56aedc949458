/*
 * Routes clicks on the find-password screen. Back closes it, the country row opens the prefix
 * picker, and "next" stores the trimmed phone on the activity before requesting a code for it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

/**
 * 找回密码Click事件监听器。
 */
class SeekPasswordClickListener implements View.OnClickListener {

    final SeekPasswordActivity activity;

    SeekPasswordClickListener(SeekPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else {
            switch (v.getId()) {
                case R.id.countrylayout:
                    activity.showCountryPicker();
                    break;
                case R.id.next:
                    // The phone is kept in the activity field so it stays available after this
                    // click. An empty field is still stored and passed to requestCode.
                    activity.phone = activity.phoneEdit.getText().toString().trim();
                    activity.requestCode(activity.phone);
                    break;
                default:
                    break;
            }
        }
    }
}
