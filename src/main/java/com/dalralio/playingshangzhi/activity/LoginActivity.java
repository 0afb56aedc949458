/*
 * Runs the login form: it reads the phone and password, checks them, and leaves the rest of the
 * login flow to the base class and the click listener. checkInput fills the package-visible phone
 * and pwd fields, which hold nothing until it has run. On success the base handling runs first and
 * then the screen closes.
 */
package com.dalralio.playingshangzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.StringUtils;

public class LoginActivity extends BaseLoginActivity
{
	private EditText userEdit;
	EditText pwdEdit;
	private TextView loginView, forgotView;
	private ImageView headView;
	private ImageView backView;
	/**
	 * Set to this in onCreate, before the views are set up, and used by checkInput for its toasts.
	 */
	Context context;
	String phone, pwd;
	
	/**
	 * This single listener is attached to the login, forgot-password and back views in initViews.
	 */
	private View.OnClickListener clickListener = new LoginClickListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.login);
        initViews();
    }
    
    private void initViews() {
    	userEdit = (EditText) findViewById(R.id.ed_user);
    	pwdEdit = (EditText) findViewById(R.id.ed_pwd);
    	loginView = (TextView) findViewById(R.id.logintv);
    	forgotView = (TextView) findViewById(R.id.seedpwd);
    	headView = (ImageView) findViewById(R.id.userhead);
    	backView = (ImageView) findViewById(R.id.iv_left);
    	
    	loginView.setOnClickListener(clickListener);
    	forgotView.setOnClickListener(clickListener);
    	backView.setOnClickListener(clickListener);
    }
    
    /**
     * Trims both fields into phone and pwd. The phone is checked first, so only the first
     * empty field is reported.
     */
    final boolean checkInput(){
    	boolean result = false;
    	
    	phone = userEdit.getText().toString().trim();
        pwd = pwdEdit.getText().toString().trim();
        
        if (StringUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(pwd)) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
    	
    	return result;
    }


    @Override
    public void onLoginSuccess() {
    	// The base class's success handling runs first, while the activity is still alive, and
    	// only then does finish close the screen.
    	super.onLoginSuccess();
		finish();
    }
    
    @Override
    public void showMessage(String message) {
    	// Only delegates, so the message is displayed exactly as the base class does it.
    	super.showMessage(message);
    }
}
