/*
 * Shows two paged lists of the current user's activity, published items and commended items, each
 * in a pull-to-refresh list with a load-status view. Each list has its own offset, page size, data
 * list and adapter. loadPublishData and loadCommendData send their list's start and limit as
 * request types 4 and 5, and one shared result listener receives both, told apart by type.
 * onCreate loads only the publish list, and listeners built from this activity handle tab
 * switching, pulls, item clicks and retries.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.CommendAdapter;
import com.dalralio.playingshangzhi.adapter.PublishAdapter;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.widget.LoadTipView;
import com.dalralio.playingshangzhi.widget.TopBarView;
import com.dalralio.playingshangzhi.net.ApiClient;

import java.util.ArrayList;

public class MyParticipation extends Activity
{
    /**
     * The tab ids are 1 and 2. currentTab starts on the publish tab, which matches onCreate
     * loading the publish data first.
     */
    final int publishType = 1;
    final int commendType = 2;
    // 定义一个标志,记录当前的操作
    int currentTab = publishType;
    
    private TopBarView topBar;
   
    TextView publishTab;
    TextView commendTab;
    
    RelativeLayout commendContent;
    PullToRefreshListView commendList;
    LoadTipView commendLoadView;
    CommendAdapter commendAdapter;
    /**
     * This same list object is given to CommendAdapter in initViews.
     */
    ArrayList commendData = new ArrayList<>();
    boolean commendLoadFirst = true;
    /**
     * commendStart and commendLimit are sent as start and limit. The page size is 12 here, against
     * 8 for the publish list.
     */
    int commendStart = 0;
    private int commendLimit = 12;
    
    RelativeLayout publishContent;
    PullToRefreshListView publishList;
    LoadTipView publishLoadView;
    PublishAdapter publishAdapter;
    boolean commendNotLoaded = true;
    ArrayList publishData = new ArrayList<>();
    boolean publishLoadFirst = true;
    int publishStart = 0;
    private int publishLimit = 8;
    
	Context context;
	
	private View.OnClickListener leftClickListener = new MyParticipationBackListener(this);
	private View.OnClickListener tabClickListener = new MyParticipationTabListener(this);
	private OnItemClickListener commendItemListener = new MyParticipationCommendItemClickListener(this);
	private OnItemClickListener publishItemListener = new MyParticipationPublishItemClickListener(this);
	private OnRefreshListener2<ListView> commendRefreshListener = new MyParticipationCommendPullListener(this);
	private OnRefreshListener2<ListView> publishRefreshListener = new MyParticipationPublishPullListener(this);
	private LoadViewCallback publishLoadCallback = new MyParticipationPublishRefreshCallback(this);
	private LoadViewCallback commendLoadCallback = new MyParticipationCommendRefreshCallback(this);
	private ResultCallback dataCallback = new MyParticipationRequestListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_participation);
        context = this;
        initViews();
        // The loading state is shown before the request is sent, so it stays visible until the
        // response callback changes it.
        publishLoadView.showLoading();
        loadPublishData();
    }

    private void initViews() {
    	topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.mypartake));
		topBar.getIv_left().setImageResource(R.drawable.btn_back);
		topBar.setLeftImgVListener(leftClickListener);
    	
    	publishTab = (TextView) findViewById(R.id.tv_mypublish);
    	commendTab = (TextView) findViewById(R.id.tv_mycommend);
    	
    	publishTab.setOnClickListener(tabClickListener);
    	commendTab.setOnClickListener(tabClickListener);
    	
    	
    	// 发布
    	publishList = (PullToRefreshListView) findViewById(R.id.pulllv_mypublish);
    	// Mode.BOTH enables both pull-down and pull-up on the list, and both go to
    	// publishRefreshListener.
    	publishList.setMode(Mode.BOTH);
    	publishList.setOnRefreshListener(publishRefreshListener);
    	publishList.setOnItemClickListener(publishItemListener);
    	setUpdateTime(publishList, true);
    	publishAdapter = new PublishAdapter(context, publishData);
    	publishList.setAdapter(publishAdapter);
    	
    	publishContent = (RelativeLayout)findViewById(R.id.mypublish_content);
        publishLoadView = (LoadTipView)findViewById(R.id.mypublish_loadView);
        // Allows retrying after a failed load. The retry is routed through publishLoadCallback,
        // and the commend view below is set up the same way with its own callback.
        publishLoadView.setCanLoadAgain(true);
        publishLoadView.setLoadViewCallback(publishLoadCallback);
        publishLoadView.setRelevanceView(publishList);
        
    	// 赞
    	commendList = (PullToRefreshListView) findViewById(R.id.pulllv_mycommend);
    	commendList.setMode(Mode.BOTH);
    	commendList.setOnRefreshListener(commendRefreshListener);
    	commendList.setOnItemClickListener(commendItemListener);
    	setUpdateTime(commendList, true);
    	commendAdapter = new CommendAdapter(context, commendData);
    	commendList.setAdapter(commendAdapter);
    	
    	commendContent = (RelativeLayout) findViewById(R.id.mycommend_content);
    	commendLoadView = (LoadTipView) findViewById(R.id.mycommend_loadView);
    	commendLoadView.setCanLoadAgain(true);
    	commendLoadView.setLoadViewCallback(commendLoadCallback);
    	commendLoadView.setRelevanceView(commendList);
    	
    	publishList = (PullToRefreshListView) findViewById(R.id.pulllv_mypublish);
    	

    }
    
    final void setUpdateTime(PullToRefreshListView refreshListView, boolean readed){
		// A null list is skipped. Otherwise the label is the update-time prefix followed by
		// DateUtils.getCurrentTime().
		if(null!=refreshListView){
			if(readed){
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+DateUtils.getCurrentTime());
			}else{
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+DateUtils.getCurrentTime());
			}
		}
	}
    
    final void loadPublishData() {
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    	params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
    	// The fixed type value is sent as a string alongside the paging values. loadCommendData
    	// sends no type.
    	params.put("type", "28");
    	params.put("start", publishStart);
    	params.put("limit", publishLimit);
    	// Request type 4 is what lets the shared dataCallback recognise a publish-list response;
    	// loadCommendData uses type 5.
    	ApiClient.sendRequest(ApiClient.getApiUrl("myPublishData"), 4, params, dataCallback);
    }
    
    final void loadCommendData() {
    	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
    	params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
    	params.put("start", commendStart);
    	params.put("limit", commendLimit);
    	ApiClient.sendRequest(ApiClient.getApiUrl("myCommendData"), 5, params, dataCallback);
    }
}
