package com.dalralio.playingshangzhi.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.dalralio.playingshangzhi.parser.CommonUtils;

class LiftHomePageChangeListener implements OnPageChangeListener {

	final LiftHomeFragment owner;

    LiftHomePageChangeListener( LiftHomeFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    	
    }

    @Override
    public void onPageSelected(int arg0) {
    	// Stores the swiped page, moves the indicator dot, and restarts the 5 s auto-advance so it
    	// counts from this change.
    	owner.index = arg0;
    	CommonUtils.setPointSelected(arg0, owner.pointImages );
    	owner.handler.removeMessages( 1);
    	owner.handler.sendEmptyMessageDelayed( 1, 5000);
    }
}
