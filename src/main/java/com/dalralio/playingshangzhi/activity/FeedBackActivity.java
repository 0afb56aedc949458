/*
 * Collects free-text feedback and posts it to the server. checkInput trims the edit text into the
 * content field. submit shows a loading dialog and sends that content with the current user id,
 * tagged as request type 6. The network layer answers through onSuccess or onFailure, and each of
 * them dismisses the loading dialog before anything else. A parsed success closes the screen, and
 * showPopup builds a login/register bottom sheet once and then reuses it.
 */
package com.dalralio.playingshangzhi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class FeedBackActivity extends KeyboardHideActivity implements ResultCallback
{
	TopBarView topBar;
	EditText editText;
	private TextView postView;
	private BottomPopupWindow popupWindow;
	/**
	 * Starts empty, and only checkInput overwrites it. submit reads it as it stands, so calling
	 * submit without checkInput first posts the empty string or stale text.
	 */
	private String content = "";
	
	/**
	 * One listener instance is attached to both the back icon and the post button, so it has to
	 * tell them apart by the view it receives.
	 */
	private View.OnClickListener clickListener = new FeedBackClickListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initViews();
    }

    private void initViews() {
    	topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.feedback));
    	
    	editText = (EditText) findViewById(R.id.edit);
        postView = (TextView) findViewById(R.id.post);
        
        topBar.getIv_left().setOnClickListener(clickListener);
        postView.setOnClickListener(clickListener);
    }
    
    final boolean checkInput() {
    	boolean result = false;
    	// Trimmed before the emptiness test, so input made only of spaces is rejected like an
    	// empty field.
    	content = editText.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			CommonUtils.showToast(this, "反馈内容不能为空");
		} else {
			result = true;
		}
		
    	return result;
    }
    
    final void submit() {
    	LoadingDialog.show(this,
    			getResources().getString(R.string.wait));
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    	params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
    	params.put("content", content);
    	// The type 6 given here comes back as the type argument of onSuccess, which ignores
    	// responses with any other type.
    	ApiClient.sendRequest(ApiClient.getApiUrl("feedback"),6,params,this);
    }
    
    final void dismissPopup(){
		if(null != popupWindow){
			popupWindow.dismiss();
		}
    }
    
    public void showPopup() {
    	// The window is built only on the first call. Later calls just show the same window again,
    	// so its labels and listener are set up once.
    	if (popupWindow == null) {
    		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_photo, null);
    		TextView tvLogin = (TextView)contentView.findViewById(R.id.tv_photograph);
    		TextView tvReg = (TextView)contentView.findViewById(R.id.tv_gallery);
    		TextView tvCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
    		
    		// Reuses the photo-picker layout and relabels its first two rows as login and
    		// register. The cancel row keeps its layout text.
    		tvLogin.setText("登录");
    		tvReg.setText("注册");
    		
			FeedBackLoginPopupListener listener = new FeedBackLoginPopupListener(this);
    		tvLogin.setOnClickListener(listener);	
    		tvReg.setOnClickListener(listener);
    		tvCancel.setOnClickListener(listener);
    		
    		popupWindow = new BottomPopupWindow(this,topBar, contentView);
    	}
    	popupWindow.show();
	}
    
	@Override
	public void onFailure(Exception exception, int type) {
		LoadingDialog.dismiss();
		// Only NoNetworkException gets the no-network message. Every other exception shares the
		// generic link-failure string.
		if(exception instanceof NoNetworkException){
			CommonUtils.showToast(this, getString(R.string.not_network));
		}else{
			CommonUtils.showToast(this, getString(R.string.link_fall));
		}
	}
	
	@Override
	public void onSuccess(String response, int type) {
		LoadingDialog.dismiss();
		if (type == 6) { // 意见反馈接口
			// Failure to parse is not handled here: the result is dereferenced straight away.
			ApiResult result = ResponseParser.parseResult(response);
			if (result.isSuccess()) {
				CommonUtils.showToast(this, "反馈成功");
				this.finish();
			} else {
				// The server's own message is preferred. The fixed failure text is shown only when
				// that message is empty.
				String msg = result.getMessage();
				if (StringUtils.isEmpty(msg)) {
					CommonUtils.showToast(this, "反馈失败");
				} else {
					CommonUtils.showToast(this, msg);
				}
			}
		}
	}
}
