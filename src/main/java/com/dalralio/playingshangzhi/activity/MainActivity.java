/*
 * Hosts three tabs in one container, with a left sliding menu and background work started on
 * creation. onCreate runs in a fixed order: the top and bottom bars, the sliding menu, a reset of
 * currentTab, the life tab, the broadcast receiver, ShareSDK, an update check (request type 21),
 * then the push service and its alarm. The three show*Tab methods gate the last two tabs on login
 * and restyle the bottom bar. They then call showTab, which adds each fragment once by tag and
 * afterwards only hides and shows fragments.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.fragment.LiftHomeFragment;
import com.dalralio.playingshangzhi.fragment.SettingFragment;
import com.dalralio.playingshangzhi.fragment.ShangZiFragment;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.push.MeteorPushReceiver;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.dalralio.playingshangzhi.widget.LeftSlidingMenu;
import com.dalralio.playingshangzhi.widget.TopBarView;
import com.slidingmenu.lib.SlidingMenu;

public class MainActivity extends FragmentActivity {
    /**
     * Static, so its value outlives any one activity instance. onCreate resets it to empty so that
     * the first showLifeTab is not skipped as already current.
     */
    public static String currentTab = "";
	Dialog dialog;
	private BottomPopupWindow popupWindow;
	Context context;
	private TopBarView topBar;
	private TextView rightText;
	LeftSlidingMenu menuPanel;
	private SlidingMenu slidingMenu;
	private LinearLayout lifeMenu;
	private LinearLayout shangziMenu;
	private LinearLayout settingMenu;
	private ImageView lifeIcon;
	private ImageView shangziIcon;
	private ImageView settingIcon;
	private TextView lifeLabel;
	private TextView shangziLabel;
	private TextView settingLabel;
	private TextView shangziBadge;
	FragmentManager fragmentManager;
	/**
	 * The fragment currently shown. showTab hides it before it shows the next one, so only one tab
	 * fragment is visible at a time.
	 */
	private Fragment currentFragment;
	private LoginBroadcastReceiver loginReceiver;
	private String logTag = "MainActivity";
	/**
	 * These three references let refreshBadge and onActivityResult reach the tab fragments. Each
	 * stays null until its tab has been opened at least once.
	 */
	private LiftHomeFragment liftHomeFragment = null;
	SettingFragment settingFragment = null;
	ShangZiFragment shangziFragment = null;
	
	private View.OnClickListener tabClickListener = new MainMenuClickListener(this);
	private View.OnClickListener leftClickListener = new MainSlidingMenuToggleListener(this);
	private View.OnClickListener rightClickListener = new MainLoginClickListener(this);
	private ResultCallback netCallback = new UpdateCheckCallback(this);
	
    private void showTab(String type) {
    	currentTab = type;
    	CommonUtils.logDebug("TEST:" + logTag, "showTabData:" + type);
    	
    	// The fragment manager decides whether a tab fragment exists, looked up with the tab name
    	// as the tag. That is why each tab is added to the container only once.
    	Fragment fragment = fragmentManager.findFragmentByTag(type);
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	
    	if (fragment==null) {
    		CommonUtils.logDebug(logTag, type + " is null");
    		if (LiftHomeFragment.TAG.equals(type)) {
    			liftHomeFragment = new LiftHomeFragment(context);
    			fragment = liftHomeFragment;
            } else if (ShangZiFragment.TAG.equals(type)) {
                shangziFragment = new ShangZiFragment(context);
                fragment = shangziFragment;
            } else {
                settingFragment =  new SettingFragment(context);
                fragment = settingFragment;
            }
            fragmentTransaction.add(R.id.container, fragment, type);
        }
        
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved. In that case the transaction may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
	
	final void showDialog(String description, final String url) {
		// With a null or empty url nothing is shown at all, not even the description.
		if (url == null || url.equals("")) {
			return;
		}
		
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tv, null);
		TextView tishiView = (TextView) dialogView.findViewById(R.id.tv_tishi);
		tishiView.setText(description);		
		
		dialog = LoadingDialog.createDialog(dialogView, context, true, "提示", false, new DownloadClickListener(this, url));
		dialog.show();
	}
	
	private void initTopBar() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.app_name));
        topBar.getIv_left().setImageResource(R.drawable.left_menu);
        topBar.setLeftImgVListener(leftClickListener);	
        
        rightText = topBar.getTv_right();
        topBar.setRightTxtVListener(rightClickListener);
        
		lifeMenu = (LinearLayout) findViewById(R.id.menu_lifthome);
		shangziMenu = (LinearLayout) findViewById(R.id.menu_shangzi);
		settingMenu = (LinearLayout) findViewById(R.id.menu_setting);
		
		lifeLabel = (TextView) findViewById(R.id.tv_lifthome);
		shangziLabel = (TextView) findViewById(R.id.tv_shangzi);
		settingLabel  = (TextView) findViewById(R.id.tv_setting);
		
		lifeIcon = (ImageView) findViewById(R.id.iv_lifthome);
		shangziIcon = (ImageView) findViewById(R.id.iv_shangzi);
		settingIcon  = (ImageView) findViewById(R.id.iv_setting);
		
		shangziBadge = (TextView) findViewById(R.id.tv_shangzi_num);
		
		lifeMenu.setOnClickListener(tabClickListener);
		shangziMenu.setOnClickListener(tabClickListener);
		settingMenu.setOnClickListener(tabClickListener);
		
		fragmentManager = getSupportFragmentManager();
		// Safe to call here because shangziBadge has just been looked up. Calling it any earlier
		// would dereference a null view.
		refreshBadge();
	}
	
	private void initMenu() {
		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_behindOffset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		// Built after the SlidingMenu is configured and attached, because the panel is given that
		// menu and its view becomes the menu content.
		menuPanel = new LeftSlidingMenu(this, context, slidingMenu);
		slidingMenu.setMenu(menuPanel.createView());
	}
	
    final void showLifeTab() {
    	// The restyle below is skipped when this tab is already current, so tapping the active tab
    	// again does nothing.
    	int gray = getResources().getColor(R.color.law_black);
    	int selected = getResources().getColor(R.color.app_maincolor);
    	if (!currentTab.equals(LiftHomeFragment.TAG)) {
    		showTab(LiftHomeFragment.TAG);
    		topBar.setTitle(getString(R.string.app_name));
    		lifeLabel.setTextColor(selected);
    		shangziLabel.setTextColor(gray);
    		settingLabel.setTextColor(gray);
    		lifeIcon.setImageResource(R.drawable.bar_icon_sp_2);
    		shangziIcon.setImageResource(R.drawable.bar_icon_qz);
    		settingIcon.setImageResource(R.drawable.bar_icon_sz);
    		// The life tab has no right-hand action, so the shared right text view is hidden.
    		rightText.setVisibility(View.GONE);
    	}
    }
    
    final void showShangziTab() {
    	// A logged-out user gets the login popup instead, and currentTab stays unchanged.
    	if (!MyApplication.getInstance().isLoggedIn()) {
			showLoginPopup();	
		} else {
			int gray = getResources().getColor(R.color.law_black);
	    	int selected = getResources().getColor(R.color.app_maincolor);
	    	if (!currentTab.equals(ShangZiFragment.TAG)) {
	    		showTab(ShangZiFragment.TAG);
	    		topBar.setTitle(getString(R.string.frame_shangzicircle));
	    		lifeLabel.setTextColor(gray);
	    		shangziLabel.setTextColor(selected);
	    		settingLabel.setTextColor(gray);
	    		lifeIcon.setImageResource(R.drawable.bar_icon_sp);
	    		shangziIcon.setImageResource(R.drawable.bar_icon_qz_2);
	    		settingIcon.setImageResource(R.drawable.bar_icon_sz);
	    		rightText.setVisibility(View.VISIBLE);
	    		// The same right text view is shared by two tabs: the circle tab labels it 发布 and
	    		// the settings tab labels it 保存.
	    		rightText.setText("发布");
	    	}
		}
    }
    
    final void showSettingTab() {
    	if (!MyApplication.getInstance().isLoggedIn()) {
			showLoginPopup();	
		} else {
			int gray = getResources().getColor(R.color.law_black);
	    	int selected = getResources().getColor(R.color.app_maincolor);
	    	if (!currentTab.equals(SettingFragment.TAG)) {
	    		showTab(SettingFragment.TAG);
	    		topBar.setTitle(getString(R.string.frame_setting));
	    		lifeLabel.setTextColor(gray);
	    		shangziLabel.setTextColor(gray);
	    		settingLabel.setTextColor(selected);
	    		lifeIcon.setImageResource(R.drawable.bar_icon_sp);
	    		shangziIcon.setImageResource(R.drawable.bar_icon_qz);
	    		settingIcon.setImageResource(R.drawable.bar_icon_sz_2);
	    		rightText.setVisibility(View.VISIBLE);
	    		rightText.setText("保存");
	    	}
		}
    }
    
    private void registerReceivers() {
		loginReceiver = new LoginBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("playingshangzhi_LoginAction");
		filter.addAction("update_newmessage_action");
		registerReceiver(loginReceiver, filter);
	}
    
    private void checkUpdate() {
    	String url = ApiClient.getApiUrl("update");
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    	params.put("appid", "com.example.playingshangzhi");
    	params.put("devicetype", "android");
    	ApiClient.sendRequest(url, 21, params, netCallback);
    }
    
    final void dismissPopup(){
		if(null != popupWindow){
			popupWindow.dismiss();
		}
    }
    
    private void startAlarm() {
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	// 60 * 1000 = 60000 ms, the repeat period in milliseconds.
    	int interval = 60 * 1000; //每隔1分钟
    	// Request code 0, the same action and FLAG_UPDATE_CURRENT make repeated calls resolve to
    	// the same PendingIntent. setRepeating then replaces the earlier alarm instead of adding a
    	// second one.
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(
    			"android.alarm.push.action"), PendingIntent.FLAG_UPDATE_CURRENT);
    	am.setRepeating(AlarmManager.RTC_WAKEUP, 60 * 1000, interval, sender);
    }
    
	public void refreshMenu() {
		if (menuPanel != null) {
			menuPanel.updateUserInfo(MyApplication.getInstance().getUserInfo());
		}
	}
	
	public void refreshBadge() {
		// When logged out, the badge is hidden and an existing circle fragment is given a count of
		// 0.
		if (!MyApplication.getInstance().isLoggedIn()) {
			shangziBadge.setVisibility(View.GONE);
			if (shangziFragment != null) {
				shangziFragment.setMessageCount(0);
			}
		} else {
			int count = MyApplication.getInstance().getUserInfo().getNewMessageCount();
			// A count of 0 or less hides the badge, while a count of 3 shows "3". The circle
			// fragment receives the same count either way.
			if (count <= 0) {
				shangziBadge.setVisibility(View.GONE);
			} else {
				shangziBadge.setVisibility(View.VISIBLE);
				shangziBadge.setText(count+"");
			}
			if (shangziFragment != null) {
				shangziFragment.setMessageCount(count);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only for request codes 1, 2 and 3, and only while the settings tab
		// is current. All other results are dropped here.
		if ( (requestCode == 2 || requestCode == 1 
				|| requestCode == 3) && currentTab.equals(SettingFragment.TAG)) {
			if (settingFragment != null) {
				settingFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
    public void showLoginPopup() {
    	// Built lazily, like the feedback screen's popup. Later calls only show the existing
    	// window again.
    	if (popupWindow == null) {
    		LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_photo, null);
    		TextView tvLogin = (TextView)contentView.findViewById(R.id.tv_photograph);
    		TextView tvReg = (TextView)contentView.findViewById(R.id.tv_gallery);
    		TextView tvCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
    		
    		tvLogin.setText("登录");
    		tvReg.setText("注册");
    		
			MainLoginPopupListener listener = new MainLoginPopupListener(this);
    		tvLogin.setOnClickListener(listener);	
    		tvReg.setOnClickListener(listener);
    		tvCancel.setOnClickListener(listener);
    		
    		popupWindow = new BottomPopupWindow(context,topBar, contentView);
    	}
    	popupWindow.show();
	}
	
	
	public void startPush() {
		CommonUtils.logDebug("push:", "开启推送服务");
		startService(new Intent(this,MeteorPushReceiver.class));		
		startAlarm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context = this;
		
		initTopBar();
		initMenu();
		currentTab = "";
		showLifeTab();
		registerReceivers();
		ShareSDK.initSDK(this);
		checkUpdate();
		startPush();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so destroying the activity never fails on
		// this step.
		try {
			unregisterReceiver(loginReceiver);
		} catch (Exception ignore) {}
	}
	
	private long lastBackTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// The first back press shows the exit toast and records the time, and a second press
			// within 2000 ms ends the process. For example, presses at t=0 and t=1500 exit, while
			// presses at t=0 and t=2500 only show the toast again.
			if(System.currentTimeMillis() - lastBackTime > 2000){
				Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			}else{			
				System.exit(0);
			}
			// Back presses are always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
