/*
 * Handles the login screen's buttons: submit, forgot-password and back.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;

    LoginClickListener( LoginActivity a ) {
        this.loginActivity = a;
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.logintv:
                // The keyboard is hidden before validation, so it closes even when checkInput
                // fails.
                CommonUtils.hideKeyboard( this.loginActivity.context, this.loginActivity.pwdEdit );
                if (this.loginActivity.checkInput()) {
                    // When input is valid, the loading dialog is forced on. The login then starts
                    // with the activity's phone and pwd fields as they stand after checkInput.
                    this.loginActivity.setShowProgress( true );
                    this.loginActivity.startLogin( this.loginActivity.phone, this.loginActivity.pwd );
                }
                break;
            case R.id.seedpwd:
                ActivityLauncher.openSeekPassword( this.loginActivity );
                break;
            case R.id.iv_left:
                this.loginActivity.finish();
                break;
            default:
                break;
        }
    }
}
