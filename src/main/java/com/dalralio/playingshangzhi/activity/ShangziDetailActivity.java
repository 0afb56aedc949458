/*
 * Shows one published item (author avatar, name, description, level and images) above a paged
 * comment list and a box for posting a comment. The item arrives as a serialized extra. When the
 * intent marks it complete it is shown directly; otherwise the partial data is shown and the full
 * detail is requested. Replies for detail (26), comments (15) and new comments (19) all go to one
 * ShangziDetailResponseCallback. Pull-to-refresh, send, reply and image taps are handled by small
 * listener classes that reach back into this activity's package-visible fields.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.adapter.PublishCommendAdapter;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.fragment.ShangZiFragment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.MyListView;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.ArrayList;

public class ShangziDetailActivity extends Activity {
	Context context;
	private TopBarView topBar;
	private ImageView headImg;
	private TextView titleView;
	private TextView descView;
	private LinearLayout imagesLayout;
	TextView timeView;
	private TextView levelView;
	PullToRefreshScrollView scrollView;
	private MyListView commentListView;
	TextView emptyCommentView;
	PublishCommendAdapter commentAdapter;
	EditText commentEdit;
	private TextView sendView;

	PublishInfo publishInfo;
	private boolean infoComplete;

	/**
	 * Handed to PublishCommendAdapter in initViews, so the adapter exists before any comments are
	 * requested.
	 */
	ArrayList comments = new ArrayList();
	boolean refreshing = true;
	int startIndex = 0;
	/**
	 * Comments are fetched 8 at a time, beginning at startIndex.
	 */
	private int pageLimit = 8;

	String message = "";
	String replyPrefix = "";

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new ShangziDetailRefreshListener(this);

	private View.OnClickListener leftClickListener = new ShangziDetailBackClickListener(this);

	private View.OnClickListener sendClickListener = new ShangziDetailSendClickListener(this);


	private AdapterView.OnItemClickListener itemClickListener = new ShangziDetailReplyItemClickListener(
			this);

	private TextWatcher textWatcher = new ShangziDetailReplyWatcher(this);

	private ResultCallback responseListener = new ShangziDetailResponseCallback(this);

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("信息详情");
		topBar.getIv_left().setImageResource(R.drawable.back);
		topBar.setLeftImgVListener(leftClickListener);

		headImg = (ImageView) findViewById(R.id.headimg);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.tv_miaoshu);
		imagesLayout = (LinearLayout) findViewById(R.id.layout_imgs);
		timeView = (TextView) findViewById(R.id.time);
		levelView = (TextView) findViewById(R.id.tv_level);

		commentEdit = (EditText) findViewById(R.id.comment_ed);
		commentEdit.addTextChangedListener(textWatcher);
		sendView = (TextView) findViewById(R.id.send);
		sendView.setOnClickListener(sendClickListener);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_content);
		// BOTH lets the scroll view be pulled from either end, and each pull is reported to the
		// refresh listener.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(refreshListener);
		commentListView = (MyListView) findViewById(R.id.commentlistview);
		emptyCommentView = (TextView) findViewById(R.id.emptycomment);
		commentAdapter = new PublishCommendAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Sends the message field, so validateComment must already have stored the trimmed text. The
	 * keyboard is hidden before the guard, so it closes even when nothing is sent because the item
	 * has no id.
	 */
	void sendComment(String uid) {
		CommonUtils.hideKeyboard(this, commentEdit);
		if (publishInfo == null || StringUtils.isEmpty(publishInfo.getPublishId())) {
			return;
		}

		LoadingDialog.show(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("publishid", publishInfo.getPublishId());
		params.put("uid", uid);
		params.put("message", message);
		ApiClient.sendRequest(ApiClient.getApiUrl("sendPublishCommend"),
				19, params, responseListener);

	}

	void showImages(ArrayList imgs) {
		if (imgs == null || imgs.size() <= 0) {
			return;
		}

		// Images share the screen width minus 85dp; with 1dp as 3px on a 1080px screen, w = 1080 -
		// 255 = 825, h = 495, and each grid cell is 825/3 - 18 = 257px.
		int w = AppConfig.screenWidth
				- CommonUtils.dipToPx(this, 85);
		int h = (int) (w * 0.6);
		int gridWidth = w / 3 - CommonUtils.dipToPx(this, 6);
		DisplayImageOptions options = ImageUtils.getDisplayOptions(
				R.drawable.loading_03, R.drawable.loading_03_fail);

		// 单张图片整宽显示，多张图片每行3张
		if (imgs.size() == 1) {
			ImageView imgV = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			imgV.setScaleType(ImageView.ScaleType.FIT_START);
			imgV.setLayoutParams(params);
			
			String url = ImageUtils.getSizedImageUrl((String) imgs.get(0), w, h, 0);
			ImageLoader.getInstance().displayImage(url, imgV, options);
			// Each click listener gets the tapped image's position and the whole list.
			imgV.setOnClickListener(new ShangziDetailImageClickListener(this, 0, imgs));
			imagesLayout.addView(imgV);
		}else{
			// Rows are the ceiling of size/3: 7 images give 2 full rows plus 1, so 3 rows, and the
			// index check below ends the last row after its single image.
			int rowNum = imgs.size() / 3;
			if(rowNum == 0){
				rowNum = 1;
			}
			if(imgs.size() % 3 != 0){
				rowNum += 1;
			}
			// With 2dp margins on every side, three cells take 3*(w/3 - 6dp) + 3*4dp = w - 6dp, so
			// a row fits inside w.
			int margin = CommonUtils.dipToPx(this, 2);
			for(int i = 0; i < rowNum; i++){
				LinearLayout rowLayout = new LinearLayout(this);
				for(int j = 0; j < 3; j++){
					int index = i * 3 + j;
					if(index >= imgs.size()){
						break;
					}
					ImageView imgV = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, gridWidth);
					params.setMargins(margin, margin, margin, margin);
					imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgV.setLayoutParams(params);
					
					String url = ImageUtils.getSizedImageUrl((String) imgs.get(index), gridWidth, gridWidth, 2);
					ImageLoader.getInstance().displayImage(url, imgV, options);
					imgV.setOnClickListener(new ShangziDetailImageClickListener(this, index, imgs));
					rowLayout.addView(imgV);
				}
				imagesLayout.addView(rowLayout);
			}
		}
	}

	/**
	 * Stores the trimmed text in message, which sendComment then sends; input made only of spaces
	 * is trimmed to empty before the check.
	 */
	final boolean validateComment() {
		message = commentEdit.getText().toString().trim();

		boolean isValid = false;
		if (StringUtils.isEmpty(message)) {
			CommonUtils.showToast(this, "请输入评论内容");
		} else {
			isValid = true;
		}

		return isValid;
	}

	private void bindPublishInfo() {
		// Reads context, which onCreate sets before any call here; the avatar URL is requested at
		// the exact pixel size of the head view.
		int headSize = context
				.getResources().getDimensionPixelOffset(R.dimen.shangzi_userhead_hw);
		DisplayImageOptions options = ImageUtils.getRoundImageOptions(headSize / 2, R.drawable.person,
				R.drawable.person);
		String url = ImageUtils.getSizedImageUrl(publishInfo.getAvatar(), headSize, headSize,
				2);
		ImageLoader.getInstance().displayImage(url, headImg, options);

		CommonUtils.setTextOrHide(titleView, publishInfo.getNickname(), "");
		CommonUtils
				.setTextOrHide(descView, publishInfo.getDescription(), "");
		levelView.setText(publishInfo.getPublisherLevel());
	}
	
	private void requestPublishDetail(){
		RequestParams params = new RequestParams();
		params.put("publishid", publishInfo.getPublishId());
		ApiClient.sendRequest(ApiClient.getApiUrl("publishDetail"), 26, params, responseListener);
	}

	final void requestComments() {
		RequestParams params = new RequestParams();
		String uid="";
		if(MyApplication.getInstance().isLoggedIn()){
			uid=MyApplication.getInstance().getUserInfo().getUserId();
		}
		if(!StringUtils.isEmpty(publishInfo.getPublishId())){
			// Only when the viewer owns the item is the uid added and the item id recorded in
			// ShangZiFragment.pendingItemId.
			if(uid.equals(publishInfo.getUserId())){
				ShangZiFragment.pendingItemId=publishInfo.getPublishId();
				params.put("uid", uid);
			}
		}
		params.put("publishid", publishInfo.getPublishId());
		params.put("start", startIndex);
		params.put("limit", pageLimit);
		ApiClient.sendRequest(ApiClient.getApiUrl("commendData"), 15, params, responseListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangzi_detail);
		context = this;
		// initViews runs before the extras are read, so the adapter and listeners exist even on
		// the path that finishes early.
		initViews();

		publishInfo = (PublishInfo) getIntent().getSerializableExtra("publishInfo");
		infoComplete = getIntent().getBooleanExtra("isInfoCompletely", false);
		// A missing item ends the screen before anything reads publishInfo, which every later step
		// dereferences.
		if (publishInfo == null) {
			CommonUtils.showToast(context, "信息错误");
			finish();
			return;
		}
		// Both branches bind the header first; only a complete item has its time and images drawn
		// here, while an incomplete one asks the server for the full detail.
		if(infoComplete){
			bindPublishInfo();
			timeView.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), publishInfo.getCreateTime()));
			showImages(publishInfo.getImages());
		}else{
			bindPublishInfo();
			requestPublishDetail();
		}
		// Comments load in both branches, starting from the initial startIndex of 0.
		requestComments();
	}

}
