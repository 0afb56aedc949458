/*
 * Shows a swipeable, full-screen gallery of the image URLs passed in the launching Intent,
 * starting at the given index, with a row of dot indicators. The pager's adapter gets the same
 * imageCache map this activity creates. Touch and page-change handling lives in listener objects
 * built with this activity. The fields those objects may need are left public or package-visible.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.adapter.BigImgBrowseAdapter;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 大图浏览界面
 */
public class BigImgBrowse extends Activity
{
	private ViewPager viewPager;

	private ArrayList imageUrls; // 图片url集合

	public ZoomImageView currentImage; // 当前图片对象
	
	private BigImgBrowseAdapter adapter;

	
	Map imageCache;// 缓存图片

	ImageView[] pointImages; // 圆点图片

	private LinearLayout pointLayout;
	
	private LinearLayout.LayoutParams pointParams = null; // 圆点参数

	public int currentIndex = 0; // 当前位置
	/**
	 * Gesture states held in mode; mode starts at stateNone.
	 */
	final int stateNone = 0; // 无动作
	final int stateDrag = 1; // 拖动
	final int stateZoom = 2; // 缩放
	int mode = stateNone;
	float startX = 0;
	boolean scrollEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimg_browse);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		// Precondition: the imgUrlArr extra must be present and non-null, because the loop and
		// size() below use the list directly.
		imageUrls = getIntent().getStringArrayListExtra("imgUrlArr");
		for(int i=0;i<imageUrls.size();i++)
		{
			CommonUtils.logDebug("zoom:imgUrl",(String)imageUrls.get(i));
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		imageCache = new HashMap();
		adapter = new BigImgBrowseAdapter(this, imageUrls, imageCache);
		viewPager.setAdapter(adapter);
		// Setting the current item before the page listener is attached means this first
		// positioning does not go through pageChangeListener.
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setOnTouchListener(touchListener);
			
		pointLayout = (LinearLayout) findViewById(R.id.pointlayout);
		int size = imageUrls.size();
		// Creates one dot per URL in pointLayout; setPointSelected then marks the dot at
		// currentIndex, so the dots match the first page shown.
		pointImages = CommonUtils.createPointImages(pointLayout, size, this, pointParams);
		CommonUtils.setPointSelected(currentIndex, pointImages);
	}

	
	
	final float subtract(float one, float another)
	{
		return one - another;
	}
	
	View.OnTouchListener touchListener = new ImageTouchListener(this); // 监听触摸
	
	OnPageChangeListener pageChangeListener = new ImagePageChangeListener(this);

}
