/*
 * Performs a two-step phone login and saves the result. startLogin keeps the credentials in fields
 * and sends a login request with request code 7. The shared LoginCallback answers code 7 by
 * calling requestPublishData, and answers that request's code-3 reply with saveCredentials and
 * then onLoginSuccess. Saved credentials are written encoded under two preference keys and read
 * back by getSavedCredentials. onCreate must run before the other instance methods, because it
 * sets the context and application fields they use.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.dalralio.playingshangzhi.push.PushManager;

public class BaseLoginActivity extends Activity {
    private Context context;
    private MyApplication app;
    String tag = "BaseLoginActivity";
    /**
     * Kept so that the code-3 reply saves the same credentials that started the login; these stay
     * empty until startLogin runs.
     */
    String loginId = "";
    String password = "";
    private boolean showProgress = true;
    private ResultCallback callback = new LoginCallback( this );

    /**
     * Returns a two-element array: index 0 is the decoded phone and index 1 the decoded password,
     * read from the same keys that saveCredentials writes.
     */
    public static String[] getSavedCredentials( Context context ) {
        PrefsStore store = new PrefsStore( context );
        String[] values = new String[2];
        values[0] = CommonUtils.decode( store.getValue( "Phone_num" ) );
        values[1] = CommonUtils.decode( store.getValue( "Phone_Paw" ) );
        return values;
    }

    void requestPublishData( String uid ) {
        RequestParams params = new RequestParams();
        params.put( "uid", uid );
        params.put( "type", "28" );
        params.put( "isFliterUser", "1" );
        params.put( "start", 0 );
        params.put( "limit", 100 );
        // Request code 3 sends the reply to the publish-data branch of LoginCallback, which
        // finishes the login.
        ApiClient.sendRequest( ApiClient.getApiUrl( "publishData" ), 3, params, this.callback );
    }

    public void onLoginSuccess() {
        CommonUtils.showToast( this.context, getString( R.string.login_success ) );
        Intent intent = new Intent( "playingshangzhi_LoginAction" );
        intent.putExtra( "loginflag", true );
        sendBroadcast( intent );
    }

    public void showMessage( String error ) {
        CommonUtils.showToast( this.context, error );
    }

    public void startLogin( String phone, String password ) {
        this.loginId = phone;
        this.password = password;

        String deviceId = new PushManager( this ).getDeviceUuid().toString();

        CommonUtils.logDebug( this.tag, "登录---开始1" );
        // Callers can turn the loading dialog off with setShowProgress before calling. The
        // callback dismisses it on failure or after the final step.
        if (this.showProgress) {
            LoadingDialog.show( this.context, getResources().getString( R.string.wait ) );
        }
        RequestParams params = new RequestParams();
        params.put( "loginid", phone );
        params.put( "password", password );
        params.put( "type", "3" );
        params.put( "devicetype", "android" );
        params.put( "deviceid", deviceId );
        params.put( "appversion", CommonUtils.getVersionName( this ) );
        // Request code 7 marks this request as the first login step in LoginCallback.
        ApiClient.sendRequest( ApiClient.getApiUrl( "userLogin" ), 7, params, this.callback );
    }

    public void setShowProgress( boolean showProgress ) {
        this.showProgress = showProgress;
    }

    /**
     * Marks the app as logged in, turns on autoLogin and stores phone and password encoded, so
     * getSavedCredentials can decode them later.
     */
    public void saveCredentials( String phone, String password ) {
        this.app.setLoggedIn( true );
        PrefsStore store = new PrefsStore( this );
        store.putValue( "autoLogin", "true" );
        this.app.getUserInfo().setPhoneNum( phone );
        String phoneTemp = CommonUtils.encode( phone );
        String pawTemp = CommonUtils.encode( password );
        store.putValue( "Phone_num", phoneTemp );
        store.putValue( "Phone_Paw", pawTemp );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        this.context = this;
        this.app = MyApplication.getInstance();
    }
}
