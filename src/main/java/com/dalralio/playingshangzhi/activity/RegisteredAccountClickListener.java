/*
 * Routes clicks on the registration screen. The top bar's left icon closes it, and the submit view
 * reads the nickname and both password fields and passes them, with the activity's stored phone,
 * to register.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

/**
 * 注册界面Click事件监听器。
 */
class RegisteredAccountClickListener implements View.OnClickListener {

    final RegisteredAccountActivity activity;

    RegisteredAccountClickListener(RegisteredAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else if (v.getId() == activity.postView.getId()) {
            String nickname = activity.nicknameEdit.getText().toString();
            String pwd = activity.pwdEdit.getText().toString();
            String pwdAgain = activity.pwdAgainEdit.getText().toString();
            // No checks are done here, and the raw, untrimmed text of all three fields is passed
            // on.
            activity.register(nickname, pwd, pwdAgain, activity.phone);
        }
    }
}
