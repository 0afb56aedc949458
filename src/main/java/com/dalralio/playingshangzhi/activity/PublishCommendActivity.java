/*
 * Shows the comments on one post and lets the user add a comment. The post id and the author's id
 * come from the intent; if the post id is missing, onCreate closes the activity at once.
 * loadComments fetches one page (request id 15) using start and limit, and the refreshing flag
 * decides whether the reply replaces the list or is appended to it. The pull and click helpers,
 * built with this activity, set those fields. sendComment posts the text (request id 19); on
 * success it clears the input and reloads from the top.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.adapter.ShopCommentAdapter;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.fragment.ShangZiFragment;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.LoadTipView;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommendActivity extends Activity implements ResultCallback {
	TopBarView topBar;
	EditText commentEdit;
	private TextView sendView;

	private LoadTipView loadTipView;
	PullToRefreshListView listView;

	private ShopCommentAdapter adapter;

	ArrayList comments = new ArrayList();

	/**
	 * When true, the next page reply replaces the list instead of being appended. It starts true
	 * so the first load fills the empty list.
	 */
	boolean refreshing = true;
	/**
	 * Offset of the first comment to request; with limit 15, a value of 15 asks for the second
	 * page.
	 */
	int start = 0;

	private int limit = 15;

	private String content = "", publishId = "", publishUid = "";
	String replyPrefix = "";

	private View.OnClickListener clickListener = new PublishCommendClickListener(
			this);
	private AdapterView.OnItemClickListener itemClickListener = new PublishCommendItemClickListener(
			this);
	private TextWatcher textWatcher = new PublishCommendTextWatcher(this);
	private OnRefreshListener2<ListView> refreshListener = new PublishCommendPullListener(
			this);
	private LoadViewCallback loadViewCallback = new PublishCommendRefreshCallback(
			this);

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.top_bar);

		listView = (PullToRefreshListView) findViewById(R.id.shop_comment);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		setUpdateTime(listView, true);
		adapter = new ShopCommentAdapter(this, comments);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		loadTipView.setCanLoadAgain(true);
		loadTipView.setLoadViewCallback(loadViewCallback);
		loadTipView.setRelevanceView(listView);

		commentEdit = (EditText) findViewById(R.id.comment_ed);
		sendView = (TextView) findViewById(R.id.send);

		topBar.setTitle("");

		topBar.getIv_left().setOnClickListener(clickListener);
		sendView.setOnClickListener(clickListener);
		commentEdit.addTextChangedListener(textWatcher);
	}

	/**
	 * Both branches set the same label, so the text does not depend on isRefresh; a null list view
	 * is skipped.
	 */
	void setUpdateTime(PullToRefreshListView mPullListView,
			boolean isRefresh) {
		if (mPullListView != null) {
			if (isRefresh)
				mPullListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + DateUtils.getCurrentTime());
			else
				mPullListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + DateUtils.getCurrentTime());
		}
	}

	/**
	 * 发送评论
	 */
	final void sendComment(String id) {
		// Sends the text stored by checkContent, so that check must run first; id is sent as the
		// commenter's uid.
		LoadingDialog.show(this, getString(R.string.wait));

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("publishid", publishId);
		params.put("uid", id);
		params.put("message", content);
		ApiClient.sendRequest(ApiClient.getApiUrl("sendPublishCommend"),
				19, params, this);
	}

	final boolean checkContent() {
		content = commentEdit.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			CommonUtils.showToast(this, "请输入评论内容");
			return false;
		}
		return true;
	}

	final void loadComments() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Stays "" when nobody is logged in, so it can only match a non-empty publishUid for a
		// logged-in user.
		String uid = "";
		if (MyApplication.getInstance().isLoggedIn()) {
			uid = MyApplication.getInstance().getUserInfo().getUserId();
		}
		// Only when the viewer is the post's author is uid sent, and the post id is then stored in
		// ShangZiFragment.pendingItemId.
		if (!StringUtils.isEmpty(publishUid) && uid.equals(publishUid)) {
			ShangZiFragment.pendingItemId = publishId;
			params.put("uid", uid);
		}
		params.put("publishid", publishId);
		params.put("start", start);
		params.put("limit", limit);
		ApiClient.sendRequest(ApiClient.getApiUrl("commendData"),
				15, params, this);
	}

	@Override
	public void onFailure(Exception cause, int requestId) {
		switch (requestId) {
		case 15:
			// A failed refresh empties the list and shows the retry tip, while a failed next-page
			// load keeps the comments already shown.
			if (refreshing) {
				comments.clear();
				adapter.notifyDataSetChanged();
				loadTipView.showLoadFailed();
			}
			listView.onRefreshComplete();
			break;
		case 19:
			LoadingDialog.dismiss();
			break;
		}
		// This toast is shown for every failed request, whatever its id.
		if (cause instanceof NoNetworkException) {
			CommonUtils.showToast(this, getString(R.string.not_network));
		} else {
			CommonUtils.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestId) {
		switch (requestId) {
		case 15:
			List commentsList = ResponseParser.parseComments(result);
			// A refresh replaces the list, a page load appends to it, and a null or empty page
			// leaves the list unchanged.
			if (refreshing) {
				comments.clear();
			}
			if (commentsList != null && commentsList.size() != 0) {
				comments.addAll(commentsList);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			// The empty tip appears only when the whole list is empty, not when a later page
			// returns nothing.
			if (comments.size() == 0) {
				loadTipView
						.showTextWithImage("暂无评论", R.drawable.empty_img);
			} else {
				loadTipView.hide();
			}
			break;
		case 19:
			LoadingDialog.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				// A reply counts as success only when it carries a non-empty publishid; otherwise
				// the server's reason is shown, or a default message if there is none.
				String idStr = json.optString("publishid");
				if (!StringUtils.isEmpty(idStr)) {
					CommonUtils.showToast(this, "评论成功");
					commentEdit.setText("");
					content = "";
					listView.setRefreshing();
					// PullToRefresh 2.1.1 的 setRefreshing 只显示刷新中、不回调监听，这里自己重新加载
					refreshListener.onPullDownToRefresh(listView);
				} else {
					String reason = json.optString("reason");
					CommonUtils.showToast(this, StringUtils.isEmpty(reason) ? "评论失败"
							: reason);
				}
			} catch (JSONException e) {
				// The dialog is already dismissed; a malformed reply counts as a failure.
				e.printStackTrace();
				CommonUtils.showToast(this, "评论失败");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment);
		publishId = getIntent().getStringExtra("publishid");
		publishUid = getIntent().getStringExtra("publishUid");
		// Without a post id the activity closes before initViews runs, so no views are set up and
		// no request is sent.
		if (publishId == null || publishId.equals("")) {
			CommonUtils.showToast(PublishCommendActivity.this, "信息错误");
			finish();
		} else {
			initViews();
			loadTipView.showLoading();
			loadComments();
		}
	}

}
