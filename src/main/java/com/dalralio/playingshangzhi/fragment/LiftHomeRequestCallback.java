/*
 * Applies home-page request results to the fragment. Method 2 fills the category grid and ends the
 * pull refresh. Method 1 fills the ad banner, rebuilds its dots and starts its 5-second rotation.
 * Any failure ends the refresh and shows a no-network or link-failed toast.
 */
package com.dalralio.playingshangzhi.fragment;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

class LiftHomeRequestCallback implements ResultCallback {

	final LiftHomeFragment owner;

    LiftHomeRequestCallback( LiftHomeFragment fragment ) {
        owner = fragment ;
    }

	@Override
	public void onFailure( Exception error, int method ) {
		// A failed request ends the refresh indicator too.
		owner.scrollView.onRefreshComplete();
		if ( error instanceof NoNetworkException ) {
			CommonUtils.showToast( owner.context, owner.getString( R.string.not_network));
		}
		else
		{
			CommonUtils.showToast( owner.context, owner.getString( R.string.link_fall));
		}
	}

	@Override
	public void onSuccess( String result,int method )
	{
		if ( method == 2 )
		{
			owner.scrollView.getRefreshableView().smoothScrollTo( 0, 0 );
			List list = ResponseParser.parseCategories( result );

			// The old categories are always cleared, so a null or empty parse leaves an empty
			// grid.
			owner.classifyList.clear();
			if ( ( list != null) && ( list.size() != 0 ) ) {
				owner.classifyList.addAll( list );
			}
			owner.classifyAdapter.notifyDataSetChanged();
			owner.scrollView.onRefreshComplete();
		}

		if ( method == 1 )
		{
			// Created on first use so the clear and addAll below have a list to work on.
			if ( owner.adList == null ) {
				owner.adList = new ArrayList();
			}

			List ads = ResponseParser.parsePublishList( result );
			owner.adList.clear();
			if ( ads != null ) {
				owner.adList.addAll( ads );
				owner.adPagerAdapter.notifyDataSetChanged();
				// One dot per ad: 4 ads give 4 dots, with the first highlighted to match page 0.
				owner.pointImages = CommonUtils.createPointImages( owner.pointLayout, owner.adList.size(), owner.getActivity(), owner.pointParams );
				CommonUtils.setPointSelected( 0, owner.pointImages );

				// Removing the queued tick before posting keeps a single timer running when ads
				// are reloaded.
				owner.handler.removeMessages( 1 );
				owner.handler.sendEmptyMessageDelayed( 1, 5000);
			}
			else
			{
				// No ads: the pager and its dots are emptied with the list.
				owner.adPagerAdapter.notifyDataSetChanged();
				owner.pointImages = CommonUtils.createPointImages( owner.pointLayout, 0, owner.getActivity(), owner.pointParams );
			}
		}
	}

}
