/*
 * Drives the home ad banner: each what-1 message moves the pager to the next ad, and the resulting
 * page change schedules the following tick.
 */
package com.dalralio.playingshangzhi.fragment;

import android.os.Handler;
import android.os.Message;

class LiftHomeHandler extends Handler {
	
	final LiftHomeFragment owner;
	
	LiftHomeHandler( LiftHomeFragment fragment ) {
		owner = fragment ;
	}

	@Override
	public void handleMessage( Message msg ) {
		switch ( msg.what ) {
		case 1:
			owner.handler.removeMessages( 1 );
			// With 3 ads, index 2 wraps to 0; an empty list also gives 0.
			if ( ( owner.index + 1 ) >= owner.adList.size() ) {
				owner.index = 0;
			}
			else
			{
				owner.index += 1;
			}
			owner.adPager.setCurrentItem( owner.index );
			break;
		default:
			break;
		}
	}

}
