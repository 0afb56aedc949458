/*
 * Keeps the home banner's state in step with the page shown: each selection stores the index,
 * moves the dot highlight and restarts the 5-second auto-advance tick.
 */
package com.dalralio.playingshangzhi.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.dalralio.playingshangzhi.parser.CommonUtils;

class LiftHomePageChangeListener implements OnPageChangeListener {

	final LiftHomeFragment owner;

    LiftHomePageChangeListener( LiftHomeFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	
    }

    @Override
    public void onPageSelected(int position) {
    	owner.index = position;
    	CommonUtils.setPointSelected(position, owner.pointImages );
    	// Dropping the pending tick first means a manual swipe gets a full 5000 ms before the next
    	// automatic advance.
    	owner.handler.removeMessages( 1);
    	owner.handler.sendEmptyMessageDelayed( 1, 5000);
    }
}
