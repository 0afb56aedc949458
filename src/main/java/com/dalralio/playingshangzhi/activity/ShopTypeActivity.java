/*
 * Lists the shops of one category, passed as a ClassifyModel extra, in a pull-to-refresh list
 * loaded 20 at a time. onCreate reads the extra and returns early when it is missing. initViews
 * builds the list and starts the first load with a loading dialog. Each page comes back under
 * request code 13, and parseShops replaces or extends the shops depending on the refreshing flag.
 * The flag is cleared after every reply and every failure.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.adapter.ShopTypeAdapter;
import com.dalralio.playingshangzhi.model.ClassifyModel;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类型的店列表
 */
public class ShopTypeActivity extends Activity implements ResultCallback {
	
	TopBarView topBar;
	/** 列表分页控件 */
	private PullToRefreshListView shopListView;
	/** 分页内部list */
	private ListView listView;
	/** 店铺信息适配器 */
	private ShopTypeAdapter adapter;
	/** 所属分类信息 */
	ClassifyModel classifyModel;
	/** 数据源 */
	List shops = new ArrayList();
	/** 是否正在刷新标志 */
	boolean refreshing = false;
	
	/**
	 * 基本点击事件
	 */
	private View.OnClickListener clickListener = new ShopTypeClickListener(this);
	
	/**
	 * ListView childView点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ShopTypeItemClickListener(this);
	
	/**
	 * 上下拉刷新数据
	 */
	private OnRefreshListener2 refreshListener = new ShopTypeRefreshListener(this);
	
	/**
	 * 读取Intent 携带的类别信息
	 */
	private void readIntent(){
		
		classifyModel = (ClassifyModel) getIntent().getSerializableExtra("ClassifyModel");
		
		// finish() does not return from onCreate, so onCreate checks classifyModel again.
		if(classifyModel == null){
			finish();
		}
	}
	
	/**
	 * 加载店铺
	 * 
	 * @param classifyModel
	 * @param start,开始带第几行
	 */
	void loadShops(ClassifyModel classifyModel,int start) {
		RequestParams params = new RequestParams();
		CommonUtils.logDebug("", "model.getId()="+classifyModel.getCategoryId());

		params.put("pcategoryid", classifyModel.getCategoryId());
		params.put("start", start);
		// Each request asks for up to 20 shops from row start, under the category id sent as
		// pcategoryid.
		params.put("limit", 20);
		ApiClient.sendRequest(ApiClient.getApiUrl("searchshop"),
				13, params, this);
		
	}
	
	/**
	 * 解析服务器返回商品信息
	 * 
	 * @param response
	 */
	private void parseShops(String response) {
		
		List _shops =  ResponseParser.parseShops(response);
		// A refresh clears the old rows first, and otherwise the page is added to the end.
		if (refreshing) { // 刷新数据
			shops.clear();
		}
		// Cleared before the page is checked, so a refresh that returns nothing still ends with an
		// empty list and leaves refresh mode.
		refreshing = false;
		if (_shops != null && _shops.size() > 0) { // 判断是否有店铺信息
			shops.addAll(_shops);
		}else{
			// An empty page shows the no-shop toast on a refresh and on a load-more alike.
			CommonUtils.showToast(ShopTypeActivity.this,getString(R.string.not_shop_data));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		//标题栏
		topBar = (TopBarView) findViewById(R.id.top_bar);
		//设置标栏题信息
		topBar.setTitle(classifyModel.getName());
		//店铺信息列表组件
		shopListView = (PullToRefreshListView) findViewById(R.id.shop_refresh);
		//上下拉刷新
		shopListView.setMode(Mode.BOTH);  
		shopListView.setOnRefreshListener(refreshListener);
		listView = shopListView.getRefreshableView();
		// The adapter holds the same shops list that parseShops changes, plus the category's image
		// path, so notifyDataSetChanged is enough to redraw.
		adapter = new ShopTypeAdapter(this, shops,classifyModel.getImagePath());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);
		
		topBar.getIv_left().setOnClickListener(clickListener);
		
		//加载店铺数据
		LoadingDialog.show(ShopTypeActivity.this, getString(R.string.loading));
		// The first load starts at row 0. The dialog is closed by onSuccess or onFailure.
		loadShops(classifyModel,0);	
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		LoadingDialog.dismiss();
		//刷新列表
		shopListView.onRefreshComplete();
		CommonUtils.showToast(ShopTypeActivity.this,getString(R.string.link_fall));
		// Reset so that a failed refresh does not clear the list on the next reply.
		refreshing = false;
		
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		// Only code 13 is handled, and any other code is ignored.
		switch(requestCode){
		case 13:
			LoadingDialog.dismiss();
			//刷新列表
			shopListView.onRefreshComplete();
			parseShops(response);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_type);
		readIntent();
		if(classifyModel == null){
			return;
		}
		initViews();
	}

}
