/*
 * Handles a retry tap on a LoadTipView by showing its loading state, then calling its callback's
 * onLoadAgain.
 */
package com.dalralio.playingshangzhi.widget;

import android.view.View;

class LoadAgainListener implements View.OnClickListener{

	/** 所属的LoadTipView */
	final LoadTipView loadTipView;
	
	LoadAgainListener(LoadTipView loadTipView)
	{
		this.loadTipView = loadTipView;
	}
	
	@Override
	public void onClick(View view) {
		loadTipView.showLoading();
		loadTipView.loadViewCallback.onLoadAgain();
	}
}
