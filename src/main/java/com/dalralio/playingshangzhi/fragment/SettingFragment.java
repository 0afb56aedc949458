/*
 * Shows the settings screen for the signed-in user: phone, an editable nickname and a round
 * avatar, plus rows for logout, clearing the cache, about and contact. onCreateView sets context,
 * wires the avatar and every row to one click listener, builds an AvatarPicker for the current
 * user id, and fills the fields only when MyApplication reports a login. The logout and
 * clear-cache rows open bottom popups that are built once and reused, and their buttons call back
 * into this fragment's package-level methods. Nickname changes go out as request 11 to
 * apiCallback, and activity results are passed on to the picker.
 */
package com.dalralio.playingshangzhi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.callback.ImageLoadCallback;
import com.dalralio.playingshangzhi.model.UserInfo;
import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.parser.AvatarPicker;
import com.dalralio.playingshangzhi.parser.BitmapUtils;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;

public class SettingFragment extends Fragment {
	public static String TAG = "SettingFragment";
	
	Context context;
	
	private RelativeLayout logoutLayout;
	
	private RelativeLayout clearCacheLayout;
	
	private RelativeLayout aboutLayout;
	
	private RelativeLayout contactLayout;
	
	ImageView headImage;
	
	private TextView phoneText;
	
	private EditText nameEdit;
	
	String nickname;
	
	private DisplayImageOptions imageOptions;
	
	AvatarPicker avatarPicker;
	
	private BottomPopupWindow outLoginPopup;
	
	private BottomPopupWindow clearCachePopup;
	
	/**
	 * The same listener instance is set on the avatar image and all four rows in initViews.
	 */
	private View.OnClickListener clickListener = new SettingItemClickListener(this);
	
	ResultCallback apiCallback = new SettingNicknameRequestCallback(this);
	
	private ImageLoadCallback avatarCallback = new SettingAvatarCallback(this);
	
	
	public SettingFragment(){
		super();
	}
	
	
	/**
	 * This constructor and onCreateView set context, which every view, popup and request here uses.
	 */
	public SettingFragment(Context context){
		super();
		this.context = context;
		
	}
	
	/**
	 * Reads the user id while building the picker, so MyApplication must already hold a UserInfo
	 * when the view is created, logged in or not.
	 */
	private void initViews(View rootView){
		logoutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_zx);
		clearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.layout_qlhc);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_about);
		contactLayout = (RelativeLayout) rootView.findViewById(R.id.layout_lianxi);
		headImage = (ImageView) rootView.findViewById(R.id.setting_head);
		phoneText = (TextView) rootView.findViewById(R.id.settimg_phone);
		nameEdit = (EditText) rootView.findViewById(R.id.name);
		
		headImage.setOnClickListener(clickListener);
		logoutLayout.setOnClickListener(clickListener);
		clearCacheLayout.setOnClickListener(clickListener);
		aboutLayout.setOnClickListener(clickListener);
		contactLayout.setOnClickListener(clickListener);
		
		avatarPicker = new AvatarPicker(context, 
				MyApplication.getInstance().getUserInfo().getUserId(), avatarCallback, true);
	}

	
	/**
	 * A null UserInfo leaves every field as it was inflated.
	 */
	private void loadUserInfo(){
		UserInfo u = MyApplication.getInstance().getUserInfo();
		if(u != null){
			phoneText.setText(u.getPhoneNum());
			CommonUtils.setTextOrDefault(nameEdit, u.getNickname(), "");
			
			int w = context.getResources().getDimensionPixelOffset(R.dimen.left_user_avarHW);
	    	String path = "https://app.example/api/app"; 
			
	    	// The remote address is the fixed base path followed directly by the user's avatar
	    	// path.
	    	String remoteUrl = path+u.getAvatar();
	    	
	    	// The options are built once and reused; half the avatar size is passed as the
	    	// rounding value, e.g. an 80 px avatar gives 40.
	    	if(imageOptions == null){
	    		
	    		imageOptions = ImageUtils.getRoundImageOptions(w/2, R.drawable.menu_tx, R.drawable.menu_tx);
	    	}
			
			ImageLoader.getInstance().displayImage(remoteUrl, headImage, imageOptions);
		}
	}

	
	
	/**
	 * Built on first use and reused afterwards; aboutLayout is the anchor view handed to the
	 * popup.
	 */
	final void showOutLoginPopup(){
		
		if(outLoginPopup == null){
		
			LinearLayout layout = (LinearLayout)
					LayoutInflater.from(context).inflate(R.layout.popup_outlogin, null);
			
			TextView logoutView = (TextView)layout.findViewById(R.id.tv_outlogin);
			TextView cancelView = (TextView)layout.findViewById(R.id.tv_cancel);
			
			logoutView.setOnClickListener(new SettingLogoutConfirmListener(this));
			
			cancelView.setOnClickListener(new SettingLogoutCancelListener(this));
			
			outLoginPopup = new BottomPopupWindow(context, aboutLayout, layout);	
			
		}
		outLoginPopup.show();
	}
	
	final void dismissOutLoginPopup(){
		if(outLoginPopup != null){
			outLoginPopup.dismiss();
		}
	}
	
	/**
	 * Login state, user info and the stored autoLogin flag are all reset before the login screen
	 * opens and the broadcast goes out, so anything reacting to either already sees the logged-out
	 * state.
	 */
	final void logout(){
		
		//清空usetinfo并修改登录状态
		MyApplication.getInstance().setLoggedIn(false);
		
		// A fresh UserInfo is set rather than null, so later calls to getUserInfo() still return
		// an object.
		MyApplication.getInstance().setUserInfo(new UserInfo());
		
		//清空autoLogin值
		PrefsStore ps = new PrefsStore(context);
		ps.putValue("autoLogin", "false");
		
		//启动登陆界面
		ActivityLauncher.openLogin(context);
		
		// Receivers of this action get loginflag false to mark the logout.
		Intent intent = new Intent("playingshangzhi_LoginAction");
		intent.putExtra("loginflag", false);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Reuses the logout popup layout with its first label changed to the clear-cache text; like
	 * that popup it is created once and anchored to aboutLayout.
	 */
	final void showClearCachePopup(){
		
		if(clearCachePopup == null){
			
			LinearLayout layout = (LinearLayout)
					LayoutInflater.from(context).inflate(R.layout.popup_outlogin, null);
			
			TextView clearCacheView = (TextView)layout.findViewById(R.id.tv_outlogin);
			clearCacheView.setText("清除缓存");
			TextView cancelView = (TextView)layout.findViewById(R.id.tv_cancel);
			
			clearCacheView.setOnClickListener(new SettingClearCacheListener(this));
			
			cancelView.setOnClickListener(new SettingClearCacheCancelListener(this));
			
			clearCachePopup = new BottomPopupWindow(context, aboutLayout, layout);	
			
		}
		clearCachePopup.show();
	}
	
	final void dismissClearCachePopup(){
		if(clearCachePopup != null){
			clearCachePopup.dismiss();
		}
	}
	
	/**
	 * Whitespace-only input trims to empty and stops at the toast, so no request is sent;
	 * otherwise the loading dialog opens before request 11 goes to apiCallback.
	 */
	public void submitNickname(){
				
		nickname = nameEdit.getText().toString().trim();
				
		if(StringUtils.isEmpty(nickname)){
			
			CommonUtils.showToast(context, "请输入昵称");
			
			return;
		}
		
		//显示加载中... 
		LoadingDialog.show(context, getString(R.string.wait));
		
		RequestParams p = new RequestParams();
		
		p.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
		p.put("nickname", nickname);
		
		ApiClient.sendRequest(ApiClient.getApiUrl("updateinfo"), 
				11, p, apiCallback);
	}
	
	/**
	 * If BitmapUtils returns null, only a debug line is logged and the current image stays.
	 */
	public void setHeadImage(Bitmap bitmap){
		Bitmap headBitmap = BitmapUtils.createHeadBitmap(bitmap);
		if(headBitmap != null){
			headImage.setImageBitmap(headBitmap);
		}else{
			CommonUtils.logDebug("myFragment", "headBitmap == null");
		}
	}
	
	/**
	 * Every result goes to the picker, which drops non-OK results and acts only on its own codes
	 * 1, 2 and 3.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		avatarPicker.onPickerResult(requestCode, resultCode, data);
		
    }
		

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A fragment the system made again with the no-arg constructor has no context yet.
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_setting2, null);		
		
		initViews(rootView);
		
		// Without a login the fields stay empty, though initViews has still built the picker.
		final boolean isLoggedIn = MyApplication.getInstance().isLoggedIn();
		
		if(isLoggedIn){			
			loadUserInfo();		
		}
		
		return rootView;
	}
}
