/*
 * Runs a paged intro screen with dot indicators and login/register buttons. currentPage is kept in
 * step from two directions. Swiping in the scroll layout reports through onPageSelected, and
 * tapping a dot goes through onClick, which also scrolls the layout. onStart sends an already
 * logged-in user to the main screen and closes this one, so only logged-out users stay here.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.widget.MyScrollLayout;
import com.dalralio.playingshangzhi.widget.PageChangeListener;

public class IntroduceActivity extends Activity implements View.OnClickListener, PageChangeListener
{
	private int currentPage;
	/**
	 * Read from the scroll layout's child count, so the number of dots and the valid page range
	 * always match the pages in the layout.
	 */
	private int pageCount;
	private MyScrollLayout scrollLayout;
	private ImageView loginView;
	private ImageView registerView;
	private ImageView[] points;
	private boolean firstRun = true;
	
	private View.OnClickListener clickListener = new IntroduceClickListener(this);
	
	private void initViews() {
		// 获取到页面容器（此容器中盛放着每个页面） 
		scrollLayout = (MyScrollLayout)findViewById(R.id.ScrollLayout);
		// 获取页面的总数 
		pageCount = scrollLayout.getChildCount();
		currentPage = 0;

		scrollLayout.setPageChangeListener(this);
		loginView = (ImageView) findViewById(R.id.iv_login);
		registerView = (ImageView) findViewById(R.id.iv_register);
		
		loginView.setOnClickListener(clickListener);
		registerView.setOnClickListener(clickListener);
		// 页面下方的圆点：tag 是页号，点击由本类的 onClick 跳到那一页
		points = CommonUtils.createPointImages((LinearLayout) findViewById(R.id.llayout), pageCount, this, null);
		for (int i = 0; i < pageCount; i++) {
			// The tag holds the page index as an Integer, which onClick unboxes. Any view given
			// this listener without such a tag would fail that cast.
			points[i].setTag(i);
			points[i].setOnClickListener(this);
		}
		CommonUtils.setPointSelected(currentPage, points);
	}
	
	private void setCurrentPage(int pageIndex) {
		// Indexes out of range are ignored, and so is the index already current, so the dots are
		// redrawn only on a real change. With 3 pages, for example, index 3 or -1 leaves
		// everything as it was.
		if (pageIndex >= 0 && pageIndex <= pageCount - 1) {
			if (currentPage != pageIndex) {
				CommonUtils.setPointSelected(pageIndex, points);
				currentPage = pageIndex;
			}
		}
	}
	
	@Override
	public void onPageSelected(int pageIndex) {
		setCurrentPage(pageIndex);
	}

	@Override
	public void onClick(View view) {
		int clickIndex = (Integer) view.getTag();
		setCurrentPage(clickIndex);
		// State and dots are updated before scrolling. If the layout then reports the same page
		// through onPageSelected, the equality check in setCurrentPage makes that report a no-op.
		scrollLayout.snapToScreen(clickIndex);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce);
        initViews();
        System.out.println("onCreate");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Checked in onStart rather than onCreate, so it runs each time the screen becomes visible
    	// again, for example after coming back from login.
    	if (MyApplication.getInstance().isLoggedIn()) {
    		CommonUtils.logDebug("IntroduceActivity:", "onStart() finish()");
			ActivityLauncher.startMainActivity(this);
			finish();
		}
    }
}
