/*
 * Opens the shop-type screen for the category row the user taps on the home page.
 */
package com.dalralio.playingshangzhi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.ClassifyModel;

class LiftHomeItemClickListener implements AdapterView.OnItemClickListener {

	final LiftHomeFragment owner;

    LiftHomeItemClickListener( LiftHomeFragment fragment ) {
        owner = fragment ;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, indexes classifyList, so the adapter's ids must match list
		// indexes; a null entry opens nothing.
		ClassifyModel info = (ClassifyModel)owner.classifyList.get((int)id);
        if(null != info) {
        	ActivityLauncher.openShopType(owner.getActivity(), info);
        }
	}

}
