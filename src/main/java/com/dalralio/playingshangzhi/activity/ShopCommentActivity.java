/*
 * Shows one shop's comments in a pull-to-refresh list and lets the user post a new comment.
 * onCreate checks the "shopId" extra, wires the views and listener objects, and asks for the first
 * page. Each server reply comes back through onSuccess or onFailure, which tell the calls apart by
 * request code: 17 for the list and 18 for a post. The refreshing flag decides whether a list
 * reply replaces the comments or adds to them, and offset with pageSize choose the page to fetch.
 * After a post succeeds, the edit box is cleared and a pull-down refresh runs so the list reloads.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.ShopCommentAdapter;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.BottomPopupWindow;
import com.dalralio.playingshangzhi.widget.LoadTipView;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息 评论
 */
public class ShopCommentActivity extends Activity implements ResultCallback{

	/** 顶部操作栏 */
	TopBarView topBar;
	/** 评论列表组件 */
	PullToRefreshListView commentListView;
	/** 评论列表 */
	ArrayList comments = new ArrayList();
	/** 评论列表适配器 */
	private ShopCommentAdapter commentAdapter;
	/** 加载视图组件 */
	private LoadTipView loadTipView;
	/** 加载前值为true */
	boolean refreshing = true;
	/** 列表开始序号 */
	int offset = 0;
	/** 列表每页记录数 */
	private int pageSize = 15;
	/** 评论编辑框 */
	EditText commentEdit;
	/** 发送按钮 */
	private TextView sendButton;
	/** 评论内容 */
	private String commentText = "";
	/** 登录/注册 popUpWindow */
	private BottomPopupWindow photoPopup;
	/** 商家ID */
	private String shopId = "";
	/** 评论框提示 */
	String replyPrefix = "";
	
	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener clickListener = new ShopCommentClickListener(this);
	
	/**
	 * 评论列表项点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ShopCommentReplyItemClickListener(this);
	
	/** 评论编辑框文本变化事件 */
	private TextWatcher textWatcher = new ShopCommentReplyWatcher(this);
	
	/** 列表刷新监听事件 */
	private OnRefreshListener2 refreshListener = new ShopCommentRefreshListener(this);
	
	/** 加载失败点击重试监听器 */
	private LoadViewCallback loadViewCallback = new ShopCommentReloadCallback(this);
	
	/**
	 * 更新最后更新时间标签
	 * @param listView
	 * @param needAnima
	 */
	void updateLastUpdated(PullToRefreshListView listView, boolean needAnima) {
		// The label becomes "更新时间" plus DateUtils.getCurrentTime() whatever needAnima is, and a
		// null list is left alone.
		if (listView != null) {
			if (needAnima) {
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + DateUtils.getCurrentTime());
			} else {
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+ DateUtils.getCurrentTime());
			}
		}
	}
	
	/**
	 * 检查评论内容是否已填写，为空时提示用户
	 */
	final boolean checkCommentInput(){
		boolean result = true;
		// The trimmed text is kept in commentText, which sendComment sends, so this check must run
		// before each send. Input made only of whitespace counts as empty.
		commentText = commentEdit.getText().toString().trim();
		if(StringUtils.isEmpty(commentText)){
			result = false;
			CommonUtils.showToast(this, "请输入评论内容");
		}
		return result;
	}
	
	/**
	 * 服务器发送评论
	 * @param uid
	 */
	final void sendComment(String uid){
		// The wait dialog stays up until the reply for code 18 reaches onSuccess or onFailure, and
		// both of them dismiss it.
		LoadingDialog.show(this,getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("shopid", shopId);
		params.put("uid", uid);
		params.put("message", commentText);
		// Code 18 sends the reply to the post-comment branches of onSuccess and onFailure.
		ApiClient.sendRequest(ApiClient.getApiUrl("sendShopCommend"), 
				18, params, this);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		//顶部操作栏
		topBar = (TopBarView) findViewById(R.id.top_bar);
		//评论列表
		commentListView = (PullToRefreshListView) findViewById(R.id.shop_comment);
		// Mode.BOTH turns on both the pull-down and the pull-up gesture, and refreshListener
		// handles both.
		commentListView.setMode(Mode.BOTH);
		commentListView.setOnRefreshListener(refreshListener);
		updateLastUpdated(commentListView, true);
		commentAdapter = new ShopCommentAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(itemClickListener);
		//加载视图
		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		loadTipView.setCanLoadAgain(true);
		loadTipView.setLoadViewCallback(loadViewCallback);
		loadTipView.setRelevanceView(commentListView);
		//评论框
		commentEdit = (EditText) findViewById(R.id.comment_ed);
		//发送按钮
		sendButton = (TextView) findViewById(R.id.send);
		
		topBar.setTitle("");
		topBar.getIv_left().setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		commentEdit.addTextChangedListener(textWatcher);
	}
	
	/**
	 * 发送请求，获取评论列表
	 */
	final void loadComments(){
		RequestParams params = new RequestParams();
		params.put("shopid", shopId);
		// offset is the first comment asked for and pageSize (15) is the most returned per
		// request.
		params.put("start", offset);
		params.put("limit", pageSize);
		
		ApiClient.sendRequest(ApiClient.getApiUrl("shopCommendList"), 17,
				params, this);
	}
	
	/**
	 * 删除弹出窗口
	 */
	final void dismissPopup(){
		if (photoPopup != null) {
			photoPopup.dismiss();
		}
	}
	
	/**
	 * 显示登录/注册弹出窗口
	 */
	public void showPopup() {
		// The popup is built on first use and then reused. Its three buttons share one listener
		// that is given this activity.
		if (photoPopup == null) {
			LinearLayout mMenuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_photo, null);
			TextView tvLogin =  (TextView) mMenuView.findViewById(R.id.tv_photograph);
			TextView tvReg =  (TextView) mMenuView.findViewById(R.id.tv_gallery);
			TextView btnCancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
			tvLogin.setText("登录");
			tvReg.setText("注册");
			
			ShopCommentLoginPopupListener listener = new ShopCommentLoginPopupListener(this);
			//设置按钮监听
			tvLogin.setOnClickListener(listener);
			tvReg.setOnClickListener(listener);
			btnCancel.setOnClickListener(listener);
			// 实例化弹出窗口
			photoPopup = new BottomPopupWindow(this,topBar, mMenuView);
		}
		photoPopup.show();
	}
	
	/**
	 * 网络连接失败
	 */
	@Override
	public void onFailure(Exception e, int requestCode) {
		if(requestCode == 17){
			// Only a refresh clears the list on failure. A failed load-more keeps the comments
			// already shown.
			if(refreshing){//因获取店铺的评论列表失败
				comments.clear();
				commentAdapter.notifyDataSetChanged();
				//显示"加载失败，点击重试"
				loadTipView.showLoadFailed();
			}
			//刷新列表
			commentListView.onRefreshComplete();
		}else if(requestCode == 18){
			LoadingDialog.dismiss();
		}
		//判断是否有网络
		if (e instanceof NoNetworkException) {
			CommonUtils.showToast(ShopCommentActivity.this,getString(R.string.not_network));
		}else{
			CommonUtils.showToast(ShopCommentActivity.this,getString(R.string.link_fall));
		}
	}

	/**
	 * 网络连接成功
	 */
	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 17) {
			List _comments = ResponseParser.parseCommentList(response);
			// A refresh replaces the list, and otherwise the new page is added to the end, so a
			// null or empty page on load-more changes nothing. refreshing is not reset here.
			if (refreshing) { // 刷新数据
				comments.clear();
			}
			if (_comments != null && _comments.size()!=0) { // 判断是否有评论
				comments.addAll(_comments);
			}
			commentAdapter.notifyDataSetChanged();
			commentListView.onRefreshComplete();
			// The empty tip checks the whole list, so an empty load-more page that follows earlier
			// comments still hides the tip.
			if(comments.size() == 0){
				loadTipView.showTextWithImage("暂无评论", R.drawable.empty_img);
			}else{
				loadTipView.hide();
			}
		}else if(requestCode == 18){
			LoadingDialog.dismiss();//关闭等待对话框
			
			try {
				JSONObject obj = new JSONObject(response);
				// Success is judged by a non-empty "shopid" in the reply, and optString gives ""
				// when the key is missing. This local shadows the shopId field.
				String shopId = obj.optString("shopid");
				if(!StringUtils.isEmpty(shopId)){
					CommonUtils.showToast(ShopCommentActivity.this, "评论成功");
					commentEdit.setText("");
					commentText = "";
					// This shows the refresh header; PullToRefresh 2.1.1 fires the listener only on a
					// user's pull, so it is called here and the list reloads with the new comment.
					commentListView.setRefreshing();
					refreshListener.onPullDownToRefresh(commentListView);
				}else{
					CommonUtils.showToast(ShopCommentActivity.this, "评论失败");
				}
			} catch (JSONException e) {
				// A reply that is not JSON only logs the trace. The dialog is already closed and
				// no toast appears.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment);
		shopId = getIntent().getStringExtra("shopId");
		// With no shop id the activity finishes before initViews, so no views, listeners or
		// requests are set up.
		if(shopId == null || shopId.equals("")){
			CommonUtils.showToast(ShopCommentActivity.this, "信息错误");
			finish();
		}else{
			initViews();
			loadTipView.showLoading();
			loadComments();
		}
	}
}
