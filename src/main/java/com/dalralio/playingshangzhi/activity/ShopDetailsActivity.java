/*
 * Shows one shop's details with a short comment preview, and offers share, comment and collect
 * actions from a "more" popup. onCreate reads a Shop from the intent, wires the views and, if the
 * shop has an id, asks for full details under code 24. A good detail reply replaces shop, fills
 * the text views, builds shareText and then asks for the first three comments under code 17.
 * Collecting, code 22, needs a logged-in user and otherwise opens the login/register popup. Every
 * reply arrives through onSuccess or onFailure, which branch on the request code.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.ShopDetailsNewestAdapter;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.model.ShareContent;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.model.UserInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.ShareController;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.dalralio.playingshangzhi.widget.LoadTipView;
import com.dalralio.playingshangzhi.widget.MyListView;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.List;

public class ShopDetailsActivity extends Activity implements ResultCallback {

	Context context = this;
	/** 标题栏 */
	TopBarView topBar;
	/** 商店封面图片 */
	private ImageView shopImage;
	/** 电话按钮布局 */
	private RelativeLayout phoneContainer;
	/** 商店名称文本框 */
	private TextView nameText;
	/** 电话文本框 */
	private TextView phoneText;
	/** 地址文本框 */
	private TextView addressText;
	/** 商店介绍文本框 */
	private TextView infoText;
	/** 暂无评论文本 */
	private TextView emptyCommentText;
	/** 评论列表 */
	private MyListView commentListView;
	/** 评论列表适配器 */
	private ShopDetailsNewestAdapter commentAdapter;
	/** 评论列表数据 */
	private List comments;
	/** 加载视图 */
	private LoadTipView loadTipView;
	/** 商户信息滚动布局 */
	private ScrollView scrollView;
	/** 更多Popup*/
	PopupWindow morePopup;
	/** 更多Popup 的布局*/
	private View moreView;
	/** 分享 */
	private LinearLayout shareItem;
	/** 评论 */
	private LinearLayout commentItem;
	/** 收藏 */
	private LinearLayout collectItem;
	/** 商户信息 */
	Shop shop;
	/** 分享帮助类 */
	private ShareController shareHelper;
	/** 登录/注册 popUpWindow */
	private BottomPopupWindow popupWindow;
	/** 商家信息是否完整 */
	private boolean isInfoCompletely = false;
	
	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener clickListener = new ShopDetailsClickListener(this);
	
	/** 商户信息是否已加载 */
	boolean infoLoaded = false;
	/** 分享内容 */
	private String shareText = "";
	
	/**
	 * 分享
	 */
	void share(String shareText){
		// The share helper is created on the first share and reused after that.
		if (shareHelper == null) {
			shareHelper = new ShareController(this);
		}
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(getResources().getString(R.string.app_name));
		shareContent.setUrl("http://www.download.example/app/");
		// The content is the shareText field built in fillShopInfo. It is empty until a detail
		// reply has filled the shop fields.
		shareContent.setContent(this.shareText);
		shareContent.setImageShare(false);
		shareHelper.showPopup(topBar,shareContent);
	}
	
	/**
	 * 展示评论
	 * @param data
	 */
	private void showComments(List data){
		
		// Each call makes a new adapter over data instead of updating an earlier one.
		commentAdapter = new ShopDetailsNewestAdapter(this, data);
		commentListView.setAdapter(commentAdapter);
	} 
	
	/**
	 * 初始化编辑框，按钮，list点击事件
	 */
	private void initViews(){
		//顶部操作栏
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.shopdetailstotle));
		topBar.getIv_right().setImageResource(R.drawable.bar_more);
		topBar.getIv_right().setVisibility(View.VISIBLE);
		//LOGO和名称
		shopImage = (ImageView) findViewById(R.id.iv_classifyimg);
		//电话
		phoneContainer = (RelativeLayout) findViewById(R.id.view_toPhone);
		//商店名称
		nameText = (TextView) findViewById(R.id.shopname);
		//电话文本框
		phoneText = (TextView) findViewById(R.id.phone);
		//地址文本框
		addressText = (TextView) findViewById(R.id.adr);
		//商店介绍文本框
		infoText = (TextView) findViewById(R.id.info);
		//暂无评论文本框
		emptyCommentText = (TextView) findViewById(R.id.emptycomment);
		//commentListview
		commentListView = (MyListView) findViewById(R.id.commentlistview);
		scrollView = (ScrollView) findViewById(R.id.sv_content);
		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		// Load-again is turned off and no LoadViewCallback is set, unlike the comment screen, so a
		// failed detail load just shows the failure tip.
		loadTipView.setCanLoadAgain(false);
		loadTipView.setRelevanceView(scrollView);

		topBar.getIv_left().setOnClickListener(clickListener);
		topBar.getIv_right().setOnClickListener(clickListener);
		phoneContainer.setOnClickListener(clickListener);
		// The "more" popup is built here, before any data arrives, so its items can be tapped
		// while details are still loading.
		initMorePopup();
	}
	
	/**
	 * 读取店铺条目跳转携带的信息
	 */
	private void readIntent(){
		//店铺信息
		shop =(Shop) getIntent().getSerializableExtra("shop");
		//店铺信息完整标志
		isInfoCompletely = getIntent().getBooleanExtra("isInfoCompletely", false);
	}
	
	
	/**
	 * 初始化更多Popup
	 */
	private void initMorePopup(){
		moreView  = LayoutInflater.from(context).inflate(R.layout.more_item, null);
		shareItem = (LinearLayout) moreView.findViewById(R.id.more_share);
		commentItem = (LinearLayout) moreView.findViewById(R.id.more_comment);
		collectItem = (LinearLayout)moreView.findViewById(R.id.more_collect);
		shareItem.setOnClickListener(clickListener);
		commentItem.setOnClickListener(clickListener);
		collectItem.setOnClickListener(clickListener);
		// The popup is focusable and sized to its content. With a background drawable and outside
		// touch both set, a tap outside it closes it.
		morePopup = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setFocusable(true);
		morePopup.setWidth(LayoutParams.WRAP_CONTENT);
		morePopup.setHeight(LayoutParams.WRAP_CONTENT);
		morePopup.setOutsideTouchable(true);
		morePopup.setContentView(moreView);
	}

	/**
	 * 填充店铺信息
	 */
	private void fillShopInfo(){
		
		String shopImg = shop.getCategoryImage();
		// Logs the raw image path before the empty check.
		CommonUtils.logDebug("shopImg", shopImg);
		// An empty getCategoryImage() skips image loading, so the ImageView keeps the image it already has.
		if(!StringUtils.isEmpty(shopImg)){
			DisplayImageOptions options = ImageUtils.getDisplayOptions(R.drawable.icon_default,R.drawable.icon_default);
			// getCategoryImage() is appended to a fixed prefix, so it must be a relative path.
			ImageLoader.getInstance().displayImage("https://api.example/service"+shopImg,shopImage,options);
		}
		
		//店铺名称
		nameText.setText(shop.getName());
		//店铺电话
		phoneText.setText(shop.getPhone());
		//店铺地址
		addressText.setText(shop.getAddress());
		//店铺信息
		infoText.setText(shop.getDescription());
		// Each non-empty field adds one line. For example, getName()="A", getDescription()="B" and an empty getPhone() give
		// "A\nB\n" followed by the link.
		if(!StringUtils.isEmpty(shop.getName())){
			shareText += shop.getName() + "\n";
		}
		if(!StringUtils.isEmpty(shop.getDescription())){
			shareText += shop.getDescription() + "\n";
		}
		if(!StringUtils.isEmpty(shop.getPhone())){
			shareText += shop.getPhone() + "\n";
		}
		// The download link always closes the text, so shareText is never empty once this line has
		// run.
		shareText += "http://www.download.example/app/";
		// The phone row is only made visible when the shop has a phone number; this code never
		// hides it.
		if(!StringUtils.isEmpty(shop.getPhone())){
			phoneContainer.setVisibility(View.VISIBLE);
		}
		//发送请求，加载评论
		loadComments();
		// Set once the views and shareText have been filled from the fetched shop.
		infoLoaded = true;
	}
	
	
	/**
	 * 发送请求，加载店铺详情
	 */
	private void loadShopDetail(){
		RequestParams params = new RequestParams();
		// getShopId() is the same id that onCreate and onSuccess require to be non-empty.
		params.put("shopid", shop.getShopId());
		// Code 24 marks the detail request, the only one whose failure shows the load-failed tip.
		ApiClient.sendRequest(ApiClient.getApiUrl("shopDetail"),
				24, params, this);
	}
	/**
	 * 发送请求，加载评论
	 */
	private void loadComments(){
		RequestParams params = new RequestParams();
		params.put("shopid", shop.getShopId());
		params.put("start", 0);
		// Start 0 with limit 3 fetches just the first three comments as a preview.
		params.put("limit", 3);
		ApiClient.sendRequest(ApiClient.getApiUrl("shopCommendList"), 17,
				params, this);
	}
	
	/**
	 * 发送请求，收藏店铺；未登录时弹出登录/注册窗口
	 */
	final void collectShop(){
		// The current user comes from the application object and may be null when no one is logged
		// in.
		UserInfo userInfo =MyApplication.getInstance().getUserInfo();
		// Collecting needs a logged-in user with a non-empty getUserId(). Otherwise the login/register
		// popup is shown and no request is made.
		if(userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())){
			//提示
			LoadingDialog.show(ShopDetailsActivity.this,getString(R.string.wait));
			RequestParams params = new RequestParams();
			params.put("shopid", shop.getShopId());
			params.put("uid", userInfo.getUserId());
			ApiClient.sendRequest(ApiClient.getApiUrl("favourite_shop"), 22, params, this);
		}else{
			showPopup();
		}
	}
	
	/**
	 * 删除弹出窗口
	 */
	final void dismissPopup(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 显示登录/注册弹出窗口
	 */
	public void showPopup() {
		// Built on first use and reused afterwards. Its three buttons share one listener that is
		// given this activity.
		if (popupWindow == null) {
			LinearLayout mMenuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_photo, null);
			TextView tvLogin =  (TextView) mMenuView.findViewById(R.id.tv_photograph);
			TextView tvReg =  (TextView) mMenuView.findViewById(R.id.tv_gallery);
			TextView btnCancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
			tvLogin.setText("登录");
			tvReg.setText("注册");
			
			ShopDetailsLoginPopupListener listener = new ShopDetailsLoginPopupListener(ShopDetailsActivity.this);
			//设置按钮监听
			tvLogin.setOnClickListener(listener);
			tvReg.setOnClickListener(listener);
			btnCancel.setOnClickListener(listener);
			// 实例化弹出窗口
			popupWindow = new BottomPopupWindow(context,topBar, mMenuView);
		}
		popupWindow.show();
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Every failed request closes the wait dialog; a failed detail load shows the failure tip.
		// The comment section stays as it was.
		LoadingDialog.dismiss();
		if(requestCode == 24){
			loadTipView.showLoadFailed();
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		if(requestCode == 24){
			Shop shopInfo = ResponseParser.parseShop(response);
			// A parsed shop with an empty getShopId() counts as a failure, the same as a null result.
			if(shopInfo != null && !StringUtils.isEmpty(shopInfo.getShopId())){
				loadTipView.hide();
				// The fetched shop replaces the one passed in the intent before fillShopInfo reads
				// its fields.
				shop = shopInfo;
				fillShopInfo();
			}else{
				loadTipView.showLoadFailed();
			}
		}else if(requestCode == 17){
			// Each reply replaces the comments field. A null or empty list shows the "no comment"
			// text and hides the list view.
			comments = ResponseParser.parseComments(response);
			if(comments!=null&&comments.size()!=0){
				emptyCommentText.setVisibility(View.GONE);
				commentListView.setVisibility(View.VISIBLE);
				showComments(comments);
			}else{
				emptyCommentText.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
			}
		}else if(requestCode == 22){
			// Closes the wait dialog that collectShop opened.
			LoadingDialog.dismiss();
			ApiResult apiResult = ResponseParser.parseResult(response);
			// Success needs a non-null result with isSuccess() true. Otherwise the server message is
			// shown, or a default when it is empty.
			if(apiResult != null && apiResult.isSuccess()){
				CommonUtils.showToast(ShopDetailsActivity.this, "收藏成功");
			}else{
				String msg = apiResult.getMessage();
				if(StringUtils.isEmpty(msg)){
					msg = "收藏失败";
				}
				CommonUtils.showToast(ShopDetailsActivity.this, msg);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopdetails2);
		
		// readIntent and initViews run before the shop check because initViews does not read shop,
		// so the load tip is ready when loading starts.
		readIntent();
		initViews();
		
		if(shop == null || StringUtils.isEmpty(shop.getShopId())){
			// finish() does not end this method, so the error toast still shows after it.
			finish();
			CommonUtils.showToast(ShopDetailsActivity.this, "信息错误");
		}else{
			loadTipView.showLoading();
			loadShopDetail();
		}
		
	}
}
