/*
 * Lists the current user's favourite shops in a pull-to-refresh list, loads them page by page from
 * the server, and lets a row be removed. Both the load and delete requests use this activity as
 * their ResultCallback, told apart by request code 23 for the list and 25 for a delete. isRefresh
 * decides whether a list response replaces shops or adds to them. A delete remembers
 * selectedPosition until its response arrives, and the row is removed locally only when the server
 * reports success.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.CollectionAdapter;
import com.dalralio.playingshangzhi.adapter.ItemClickListener;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.dalralio.playingshangzhi.widget.LoadTipView;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends Activity implements ResultCallback,ItemClickListener 
{
	private TopBarView topBar;
	PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private CollectionAdapter adapter;
	private LoadTipView loadTipView;
	/**
	 * The same list object is handed to the adapter, so any change here must be followed by
	 * notifyDataSetChanged.
	 */
	List shops = new ArrayList();
	/**
	 * Starts as true so the first load replaces the list; onFailure and onSuccess read it to
	 * decide whether to clear.
	 */
	boolean isRefresh = true;
	/**
	 * Sent to the server as "start", with pageSize (15) as "limit".
	 */
	int pageIndex = 0;
	private int pageSize = 15;
	/**
	 * -1 means no delete is pending; onItemClick sets it and a successful delete response resets
	 * it.
	 */
	private int selectedPosition = -1;

	private OnRefreshListener2 refreshListener = new PullRefreshListener(this);
	private LoadViewCallback loadViewCallback = new CollectionRefreshListener(this);

	private View.OnClickListener backClickListener = new CollectionBackListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new CollectionItemClickListener(this);

	private void initViews()
	{
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.collection));
		topBar.getIv_left().setOnClickListener(backClickListener);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshList.setMode(Mode.BOTH);
		listView = pullToRefreshList.getRefreshableView();

		pullToRefreshList.setOnRefreshListener(refreshListener);
		setUpdateTime(pullToRefreshList, true);
		// This activity is also passed as the adapter's ItemClickListener, so row actions in the
		// adapter arrive in onItemClick below.
		adapter = new CollectionAdapter(this, shops,pullToRefreshList.getRightViewWidth(),this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		loadTipView.setCanLoadAgain(true);
		loadTipView.setLoadViewCallback(loadViewCallback);
		loadTipView.setRelevanceView(pullToRefreshList);
	}

	/**
	 * Both branches set the same "last updated" label with the current time, so first has no
	 * effect on the result.
	 */
	void setUpdateTime(PullToRefreshListView refreshListView, boolean first)
	{
		if (refreshListView != null)
		{
			if (first)
			{

				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + DateUtils.getCurrentTime());
			}
			else
			{
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + DateUtils.getCurrentTime());
			}
		}

	
	}
	private void deleteShop(String shopId) {
		LoadingDialog.show(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
		params.put("shopid",shopId);
		// "is_delete" set to "1" is sent to the favourite-update script under the key
		// deleteCollectionShop.
		params.put("is_delete", "1");
		ApiClient.sendRequest(ApiClient.getApiUrl("deleteCollectionShop"),25, params, this);
	}
	/**
	 * 获取用户所有收藏店铺
	 */
	final void loadFavouriteShops()
	{
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUserInfo().getUserId());
		params.put("start", pageIndex);
		params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getApiUrl("myfavourite_shop"),23, params, this);
	}
	@Override
	public void onItemClick(View view, int position) 
	{
		// Hides the row's revealed right-side view first; the delete request is then sent at once,
		// with no confirmation step.
		pullToRefreshList.TohiddenRight();
		selectedPosition = position;
		if (selectedPosition >= 0 )
		{
			deleteShop(((Shop)shops.get(selectedPosition)).getShopId());
		}
	}
	
	@Override
	public void onFailure(Exception e, int requestCode)
	{
		// A failed refresh empties the list and shows the failed-load view, while a failed
		// load-more keeps the rows already shown; both cases end the pull animation.
		if (requestCode == 23)
		{	
			if (isRefresh)
			{
				shops.clear();
				adapter.notifyDataSetChanged();
				loadTipView.showLoadFailed();
			}
			pullToRefreshList.onRefreshComplete();	
		}
		else if(requestCode == 25 )
		{
			LoadingDialog.dismiss();
		}
		// Every failure, whatever its request code, ends with a toast; NoNetworkException comes
		// from ApiClient when no network is available.
		if (e instanceof NoNetworkException)
			CommonUtils.showToast(this,getString(R.string.not_network) );
		else
			CommonUtils.showToast(this, getString(R.string.link_fall));
	}

	@Override
	public void onSuccess(String result, int requestCode)
	{
		if(requestCode == 23)
		{
			List newShops = ResponseParser.parseShopList(result);
			// On refresh the old rows are cleared before new rows are added; for example, a
			// refresh that returns no shops leaves the list empty, and the empty-state tip is
			// shown.
			if (isRefresh)
				shops.clear();
			if(newShops!=null && newShops.size()!=0)
			{
				shops.addAll(newShops);
			}
			adapter.notifyDataSetChanged();
			pullToRefreshList.onRefreshComplete();
			if(shops.size()==0)
			{
			       loadTipView.showTextWithImage("暂无收藏", R.drawable.empty_img);	
			}
			else
				loadTipView.hide();
		}
		else if(requestCode == 25)
		{
			LoadingDialog.dismiss();
			ApiResult apiResult = ResponseParser.parseResult(result);
			if (apiResult == null || apiResult.isSuccess()== false)
			{
				// Uses the server's message if there is one, otherwise the default text "删除失败".
				String message = apiResult != null ? apiResult.getMessage() : null;
				if (message == null || StringUtils.isEmpty(message))
					message = "删除失败";
				CommonUtils.showToast(this, message);
			}
		    else
		    {
		    	// Checks the stored position against the current list size, since a refresh
		    	// between the request and its response may have shortened the list.
		    	if (selectedPosition >= 0 && selectedPosition<shops.size())
		    	{
		    		shops.remove(selectedPosition);
		    		adapter.notifyDataSetChanged();
		    		CommonUtils.showToast(this,"删除成功");
		    		selectedPosition = -1;
		    	}
		    }
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		initViews();
		// The loading view shows until onSuccess or onFailure for request 23 hides it or replaces
		// it.
		loadTipView.showLoading();
		loadFavouriteShops();
	}

}
