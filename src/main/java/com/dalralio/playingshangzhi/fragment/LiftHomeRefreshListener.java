/*
 * Reloads the home page on pull-down by stamping the update time and then requesting categories
 * and news; pull-up does nothing.
 */
package com.dalralio.playingshangzhi.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class LiftHomeRefreshListener implements OnRefreshListener2 {
	
	final LiftHomeFragment owner;

    LiftHomeRefreshListener( LiftHomeFragment fragment ) {
        owner = fragment ;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh indicator is ended later by the request callback, not here.
        owner.setUpdateTime(owner.scrollView, true);
        owner.loadClassifys();
        owner.loadNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

}
