/*
 * Builds the lift home screen: a pull-to-refresh scroll view holding an ad ViewPager and a grid of
 * categories. onCreateView inflates the layout and initViews wires the scroll view, pager and
 * grid. Then loadNews and loadClassifys send two requests that both report to apiCallback, told
 * apart by request codes 1 and 2. The listener, callback and handler objects are built from this
 * fragment when it is constructed, before any view exists, so they reach its views and lists
 * through it. onDestroyView clears pending message 1 from handler.
 */
package com.dalralio.playingshangzhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.AdPagerAdapter;
import com.dalralio.playingshangzhi.adapter.ClassifyAdapter;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class LiftHomeFragment extends Fragment {

	public static String TAG = "LiftHomeFragment";

	PullToRefreshScrollView scrollView;
	
	private LinearLayout adContainer;

	ViewPager adPager;

	AdPagerAdapter adPagerAdapter;
	
	/**
	 * Handed to AdPagerAdapter in initAdViews, as classifyList below is handed to ClassifyAdapter
	 * in initViews.
	 */
	List adList = new ArrayList();

	LinearLayout pointLayout;

	ImageView[] pointImages;

	LayoutParams pointParams = null;

	int index = 0;

	private MyGridView classifyGrid;

	ClassifyAdapter classifyAdapter;
	
	List classifyList = new ArrayList();

	Context context;
	
	public LiftHomeFragment(){
		super();
	}
	
	/**
	 * This constructor and onCreateView set context, and initViews passes it to ClassifyAdapter.
	 */
	public LiftHomeFragment(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * Sends the category request with no parameters, tagged code 2 so the shared apiCallback can
	 * tell it from the news reply.
	 */
	final void loadClassifys(){
		
		RequestParams p = new RequestParams();
		
		String url = ApiClient.getApiUrl("liftHomeClassifys");
		
		ApiClient.sendRequest(url, 2, p, apiCallback);
	}
	//调庄分类点击
	private AdapterView.OnItemClickListener classifyClickListener = new LiftHomeItemClickListener(this);

	/**
	 * Must run after the layout is inflated; the grid adapter takes context, which onCreateView
	 * has set by then.
	 */
	private void initViews(View rootView){
		
		scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.sv_content);
		// Only pulling down from the top triggers the refresh listener; there is no pull-up
		// loading.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(refreshListener);		
		this.setUpdateTime(scrollView, true);
		
		initAdViews(rootView);
		
		classifyGrid = (MyGridView) rootView.findViewById(R.id.gv_shopclassify);
		classifyAdapter = new ClassifyAdapter(context, classifyList);
		classifyGrid.setAdapter(classifyAdapter);		
		classifyGrid.setOnItemClickListener(classifyClickListener);
		
	}
	
	/**
	 * Writes the current time into the header's last-updated label; a null view is skipped and
	 * nothing is written.
	 */
	final void setUpdateTime(PullToRefreshScrollView refreshView, boolean isFirst){
		// 设置最近更新时间
		if(refreshView != null){
			
			String label = null;
			if(isFirst) {
				
				label = "更新时间" + DateUtils.getCurrentTime();
			} else {
				
				label = "更新时间" + DateUtils.getCurrentTime();
			}

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
	}
	
	//下拉上拉监听
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new LiftHomeRefreshListener(this);
	
	/**
	 * Each call sends the same query from offset 0, tagged code 1 so apiCallback can tell this
	 * reply from the code 2 category reply.
	 */
	final void loadNews(){
		
		RequestParams p = new RequestParams();
		
		p.put("type", "1");
		p.put("level", "1");
		p.put("start", 0);
		p.put("limit", 4);
		
		String url = ApiClient.getApiUrl("getnews");
		
		ApiClient.sendRequest(url, 
				1, p, apiCallback);
	}
	
	ResultCallback apiCallback = new LiftHomeRequestCallback(this);
	
	Handler handler = new LiftHomeHandler(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new LiftHomePageChangeListener(this);
	
	private void initAdViews(View rootView){
		adContainer = (LinearLayout) rootView.findViewById(R.id.aDView);
		adPager = (ViewPager) adContainer.findViewById(R.id.head_pager);
		pointLayout = (LinearLayout) adContainer.findViewById(R.id.pointlayout);
		
		// true asks for reverse drawing order, and the null transformer leaves page changes
		// without a custom animation.
		adPager.setPageTransformer(true, null);
		// RelativeLayout params fit only if the pager's direct parent is a RelativeLayout;
		// MATCH_PARENT and WRAP_CONTENT come from ViewGroup.LayoutParams, so naming them through
		// LinearLayout gives the same values.
		RelativeLayout.LayoutParams adPagerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		adPager.setLayoutParams(adPagerParams);
		adPagerAdapter = new AdPagerAdapter(getActivity(), adList);
		adPager.setAdapter(adPagerAdapter);		
		
		adPager.setOnPageChangeListener(pageChangeListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A fragment the system made again with the no-arg constructor has no context yet.
		context = getActivity();
		// With a null parent, the layout_ attributes on the XML root are not applied to rootView.
		View rootView = inflater.inflate(R.layout.fragment_lift_circle,
				null);		
		
		initViews(rootView);
		
		// Requests go out only after initViews, so the adapters and listeners already exist when
		// replies come back.
		this.loadNews();			
		
		this.loadClassifys();
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner's ticks end with its views; the next onCreateView loads the ads and starts them again.
		handler.removeMessages(1);
	}

}
