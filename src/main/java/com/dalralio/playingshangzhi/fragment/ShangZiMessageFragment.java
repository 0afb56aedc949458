/*
 * Shows the message tab as a pull-to-refresh list of publish entries. Creating the view builds the
 * list, shows a loading tip and sends one publishData request (method 3) with isFliterUser 1 and a
 * limit of 100. The refresh, item click, reload and reply objects hold this fragment and work on
 * its package-visible fields. removeItem drops an entry locally and keeps the user info's
 * new-message count equal to the rows left.
 */
package com.dalralio.playingshangzhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.ShangziAdapter;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.widget.LoadTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 * 
 *
 */
public class ShangZiMessageFragment extends Fragment {
	
	public static String TAG = "ShangZiMessageFragment";
	Context context;
	
	PullToRefreshListView listView;
	private ListView innerListView;
	List dataList;
	ShangziAdapter adapter;
	LoadTipView loadTipView;
	
	boolean refreshing = true;
	
	int start = 0;
	/**
	 * The initial 50 is replaced by 100 in onCreateView before the first request.
	 */
	int pageSize = 50;
	
	public ShangZiMessageFragment() {
		super();
	}
	public ShangZiMessageFragment(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtils.logDebug("ShangZi", "ShangZiMessageFragment--onCreateView");
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_shangzi_message, null);
		
		initViews(view);
		loadTipView.showLoading();
		// Set before requestMessages, which reads pageSize when building the request.
		pageSize = 100;
		requestMessages();
		
		return view;
	}
	
	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.pulllv_shangzi);
		// Mode.BOTH allows both pull directions; the refresh listener decides what each does.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		
		innerListView = listView.getRefreshableView();
		dataList = new ArrayList();
		adapter = new ShangziAdapter(context, dataList);
		innerListView.setAdapter(adapter);
		
		// Stamps the pull header with the time the view was built.
		updateLastUpdatedLabel(listView, true);
		
		loadTipView = (LoadTipView) view.findViewById(R.id.loadView);
		loadTipView.setLoadViewCallback(loadTipCallback);
		loadTipView.setRelevanceView(listView);
		// Lets the tip offer a retry, handled by loadTipCallback.
		loadTipView.setCanLoadAgain(true);
	}
	
	/**
	 * Sets the label to 更新时间 plus the current time; a null view is skipped.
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
	
    
    /*******************************************************
     *  请求数据
     *******************************************************/
	
	/**
     * 请求数据
     */
	final void requestMessages() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// A guest request carries no uid.
		if(MyApplication.getInstance().isLoggedIn()) {
			params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
		}
		params.put("type", "28");
		// Same request as the feed tab, except that isFliterUser is 1 and the limit is larger.
		params.put("isFliterUser", "1");
	    // start is read at call time, so paging callers change it before calling.
	    params.put("start", start);
	    params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getApiUrl("publishData"), 3, params, requestCallback);
	}
		
	/*******************************************************
	 *  刷新、加载更多监听
	 *******************************************************/
    private OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	
	/**
	 * Initialized as instance fields before the constructor body, so they exist before initViews
	 * installs them.
	 */
	private OnRefreshListener2                   refreshListener = new MessageRefreshListener(this);
	 
	private ResultCallback requestCallback = new MessageDataCallback(this);
	
	
	private LoadViewCallback loadTipCallback = new MessageReloadListener(this);
	
	/*******************************************************
	 *  刷新动态
	 *******************************************************/
	public void refresh() {
		listView.setRefreshing();
		// PullToRefresh 2.1.1 的 setRefreshing 只显示刷新中、不回调监听，这里自己重新加载
		refreshListener.onPullDownToRefresh(listView);
	}
	
	/**
	 * Removes the first entry whose publish id matches, then shows 暂无新消息 when none remain or hides
	 * the tip otherwise; with no match nothing changes.
	 */
	public void removeItem(String id) {
		for (int i = 0; i < dataList.size(); i++) {
			PublishInfo info = (PublishInfo) dataList.get(i);
			if (info.getPublishId().equals(id)) {
				dataList.remove(i);
				adapter.notifyDataSetChanged();
				if(dataList.size() == 0) {
					loadTipView.showText("暂无新消息");
				} else {
					loadTipView.hide();
				}
				// The stored new-message count follows the rows left: 3 rows less one gives 2.
				MyApplication.getInstance().getUserInfo().setNewMessageCount(dataList.size());
				break;
			}
		}
	}
}
