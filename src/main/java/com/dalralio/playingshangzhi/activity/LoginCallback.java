/*
 * Runs the two network steps of BaseLoginActivity's login, chosen by request code. Code 7 parses
 * the login reply into the shared user info. On success it asks for publish data with that user
 * id; otherwise it closes the loading dialog and shows the server message or a default. Code 3
 * stores the new-message count, saves the credentials the activity kept from startLogin, and
 * reports success. Any failure closes the dialog and shows either a no-network message or a
 * connection-failure message.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;

class LoginCallback implements ResultCallback {

    final BaseLoginActivity loginActivity;

    LoginCallback( BaseLoginActivity a ) {
        this.loginActivity = a;
    }

    @Override
    public void onFailure( Exception e, int requestCode ) {
        LoadingDialog.dismiss();
        // NoNetworkException selects the no-network text; every other exception gets the general
        // link-failure text.
        String error =
                        e instanceof NoNetworkException ? this.loginActivity.getString( R.string.not_network )
                                        : this.loginActivity.getString( R.string.link_fall );
        this.loginActivity.showMessage( error );
    }

    @Override
    public void onSuccess( String response, int requestCode ) {
        MyApplication app = MyApplication.getInstance();
        if (requestCode == 7) {
            ApiResult result = ResponseParser.parseUserInfo( response, app.getUserInfo() );
            if (result.isSuccess()) {
                CommonUtils.logDebug( this.loginActivity.tag, "AAA:手机登录成功" );
                // The loading dialog stays open here, because the code-3 reply still has to
                // arrive.
                this.loginActivity.requestPublishData( app.getUserInfo().getUserId() );
            } else {
                LoadingDialog.dismiss();
                String error = result.getMessage();
                // If the server sends no message, the default login-failure text is shown instead.
                if (StringUtils.isEmpty( error )) {
                    this.loginActivity.showMessage( this.loginActivity.getString( R.string.login_fall ) );
                } else {
                    this.loginActivity.showMessage( error );
                }
            }
        } else if (requestCode == 3) {
            LoadingDialog.dismiss();
            int count = ResponseParser.countNewMessages( response );
            app.getUserInfo().setNewMessageCount( count );
            // Credentials are saved only after both steps have succeeded.
            this.loginActivity.saveCredentials( this.loginActivity.loginId, this.loginActivity.password );

            this.loginActivity.onLoginSuccess();
        }
    }
}
