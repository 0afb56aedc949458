/*
 * Shows the public feed tab: a pull-to-refresh list of publish entries topped by a paged ad
 * banner. Creating the view builds the list and banner, shows a loading tip and sends two requests
 * through one shared callback: the ads as method 1 (first 4) and the feed page as method 3, from
 * start with pageSize rows. The listener, handler and callback objects hold this fragment and act
 * on its package-visible fields. The handler's message 1 is the banner tick, and a static
 * needRefresh flag asks for a reload the next time this fragment starts.
 */
package com.dalralio.playingshangzhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.adapter.AdPagerAdapter;
import com.dalralio.playingshangzhi.adapter.ShangziAdapter;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.widget.LoadTipView;

import java.util.ArrayList;
import java.util.List;

public class ShangZiDongtaiFragment extends Fragment {
	
	public static String TAG = "ShangZiDongtaiFragment";
	Context context;
	/**
	 * Shared by all instances: onStart reloads once when it is true and clears it.
	 */
	public static boolean needRefresh = false;
	
	PullToRefreshListView listView;
	private ListView innerListView;
	List dataList;
	ShangziAdapter adapter;
	LoadTipView loadTipView;
	
	// head view
	private LinearLayout headView;
	ViewPager headPager;
	/**
	 * Shared with AdPagerAdapter, so the banner shows whatever this list holds.
	 */
	List adList = new ArrayList<PublishInfo>();
	AdPagerAdapter adPagerAdapter;
	LinearLayout pointLayout; 
	ImageView[] pointViews;
	LinearLayout.LayoutParams pointLayoutParams = null;
	int currentPosition = 0;
	boolean refreshing = true;
	
	/**
	 * Sent as the start and limit of each feed request; start 0 with pageSize 8 requests the first
	 * 8 entries.
	 */
	int start = 0;
	private int pageSize = 8;
	
	public ShangZiDongtaiFragment() {
		super();
	}
	/**
	 * This constructor and onCreateView set context. The adapter, toasts and detail launch all use
	 * it.
	 */
	public ShangZiDongtaiFragment(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtils.logDebug("ShangZi", "ShangZiDongtaiFragment--onCreateView");
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_shangzi_dongtai, null);
		
		// initViews must run first, because the loading tip and the adapters the replies fill are
		// created there.
		initViews(view);
		loadTipView.showLoading();
		requestNews();// 加载头部广告
		requestPublishData(); // 加载正文
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner's ticks end with its views; the next onCreateView loads the ads and starts them again.
		handler.removeMessages(1);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(needRefresh) {
			needRefresh = false;
			listView.setRefreshing();
			// PullToRefresh 2.1.1 的 setRefreshing 只显示刷新中、不回调监听，这里自己重新加载
			refreshListener.onPullDownToRefresh(listView);
		}
	}
	
	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.pulllv_shangzi);
		// Mode.BOTH enables both pull-down and pull-up; what each does is up to the refresh
		// listener.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		
		innerListView = listView.getRefreshableView();
		// The header is added before setAdapter, which ListView needs on older Android versions
		// for headers to show.
		initHeaderView();
		dataList = new ArrayList();
		adapter = new ShangziAdapter(context, dataList);
		innerListView.setAdapter(adapter);
		updateLastUpdatedLabel(listView, true);
		
		loadTipView = (LoadTipView) view.findViewById(R.id.loadView);
		loadTipView.setLoadViewCallback(loadTipCallback);
		loadTipView.setRelevanceView(listView);
		// The load tip can offer a retry, handled by loadTipCallback.
		loadTipView.setCanLoadAgain(true);
	}
	
	/**
	 * Sets the pull header's label to 更新时间 plus the current time; a null view is skipped.
	 */
	final void updateLastUpdatedLabel(PullToRefreshListView view, boolean fromhead) {

		if (view != null) {
			if(fromhead) {
				view.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"
						+ DateUtils.getCurrentTime());

			} else {
				view.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"
						+ DateUtils.getCurrentTime());
			}
		}
	}
	
	/**
	 * 头部广告
	 */
	private void initHeaderView() {
		headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.momcircl_ad_head, null);
		headPager = (ViewPager) headView.findViewById(R.id.head_pager);
		pointLayout = (LinearLayout) headView.findViewById(R.id.pointlayout);
		headPager.setPageTransformer(true, null);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headPager.setLayoutParams(params);
		// The adapter reads adList directly, so banner content changes by editing that list and
		// then notifying the adapter.
		adPagerAdapter = new AdPagerAdapter(getActivity(), adList);
		headPager.setAdapter(adPagerAdapter);
		headPager.setOnPageChangeListener(pageChangeListener);
		innerListView.addHeaderView(headView);
	}
	
	
	
    /*******************************************************
     *  请求数据
     *******************************************************/
	
    /**
     * 请求广告
     */
    private void requestNews() {
		// Sent with method code 1, which comes back with the reply so the shared requestCallback
		// can tell it from the feed reply (code 3).
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("type", "1");
		params.put("level", "2");
		params.put("start", 0);
		params.put("limit", 4);
		ApiClient.sendRequest(ApiClient.getApiUrl("getnews"), 1, params, requestCallback);
    }
    
    /**
     * 请求数据
     */
	final void requestPublishData() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// uid is added only for a logged-in user; a guest request omits it.
		if(MyApplication.getInstance().isLoggedIn()) {
			params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
		}
		params.put("type", "28");
		params.put("isFliterUser", "0");
	    // start is read at call time, so a caller moves through pages by changing it before
	    // calling.
	    params.put("start", start);
	    params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getApiUrl("publishData"), 3, params, requestCallback);
	}
    
		
	/*******************************************************
	 *  刷新、加载更多监听
	 *******************************************************/
    private OnItemClickListener itemClickListener = new DongtaiItemClickListener(this);
	
	/**
	 * These fields are initialized before any constructor body runs, so the listeners exist, each
	 * holding this fragment, before initViews installs them.
	 */
	private OnRefreshListener2                   refreshListener = new DongtaiRefreshListener(this);
	 
	private ResultCallback requestCallback = new DongtaiDataCallback(this);
	
	Handler handler = new DongtaiBannerHandler(this);
	
	private OnPageChangeListener pageChangeListener = new DongtaiPageChangeListener(this);
	
	
	private LoadViewCallback loadTipCallback = new DongtaiReloadListener(this);
	
	/*******************************************************
	 *  刷新动态
	 *******************************************************/
	public void refresh() {
		listView.setRefreshing();
		refreshListener.onPullDownToRefresh(listView); // 同上：setRefreshing 不回调监听
	}
	
	/**
	 * Clears the new-message mark on the first entry whose publish id matches and redraws the
	 * list; with no match nothing changes.
	 */
	public void updateItemStatus(String id) {
		for (int i = 0; i < dataList.size(); i++) {
			PublishInfo info = (PublishInfo) dataList.get(i);
			if (info.getPublishId().equals(id)) {
				info.setHasNewMessage(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
}
