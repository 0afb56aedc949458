/*
 * Overlay that shows one of several states over a related content view: hidden, loading, a text
 * tip with an optional image, or a load failure with an optional retry link. Each show method
 * makes this view visible and sets the related view's visibility: invisible while loading, and for
 * tips and failures visible or invisible depending on emptyCanPullRefresh. Retry needs
 * setCanLoadAgain(true) before a failure and setLoadViewCallback to attach the click handler,
 * which goes through LoadAgainListener back to showLoading and then the callback.
 */
package com.dalralio.playingshangzhi.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.callback.LoadViewCallback;

public class LoadTipView extends RelativeLayout {

	private TextView tipView;
	private ProgressBar loadingBar;
	private ImageView noDataImage;
	private LinearLayout loadAgainView;
	private TextView loadAgainText;

	/**
	 * The content view this overlay stands in for; while null, only this view's own visibility
	 * changes.
	 */
	private View relevanceView;

	/**
	 * Off by default, so a failure shows only the message until setCanLoadAgain(true) is called.
	 */
	private boolean canLoadAgain = false;
	/**
	 * True by default, keeping the related view visible behind tips and failures; showLoading
	 * hides it regardless.
	 */
	private boolean emptyCanPullRefresh = true;

	private Context context;
	/**
	 * Package-visible for LoadAgainListener; null until setLoadViewCallback is called.
	 */
	LoadViewCallback loadViewCallback;

	public LoadTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.loading_layout, this, true);

		tipView = (TextView) findViewById(R.id.tv_tip);
		loadingBar = (ProgressBar) findViewById(R.id.iv_loading);
		noDataImage = (ImageView) findViewById(R.id.iv_nodata);

		loadAgainView = (LinearLayout) findViewById(R.id.load_again_view);
		// The retry row starts hidden; showLoadFailed reveals it only when canLoadAgain is set.
		loadAgainView.setVisibility(View.GONE);
		loadAgainText = (TextView) findViewById(R.id.tv_load_again);
		loadAgainText.setTextColor(getResources().getColor(R.color.app_maincolor));
		// Underlines the retry text so it reads as a link.
		loadAgainText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 隐藏LoadTipView
	 */
	public void hide() {
		setVisibility(View.GONE);
		// Restores the related view when the overlay goes away, since loading and some tip states
		// may have hidden it.
		if (relevanceView != null && relevanceView.getVisibility() != View.VISIBLE)
			relevanceView.setVisibility(View.VISIBLE);
	}

	/**
	 * 只显示提示文字
	 */
	public void showText(String tip) {
		setVisibility(View.VISIBLE);

		if (relevanceView != null) {
			if (emptyCanPullRefresh)
				relevanceView.setVisibility(View.VISIBLE);
			else
				relevanceView.setVisibility(View.INVISIBLE);
		}

		noDataImage.setVisibility(View.GONE);
		loadAgainView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		tipView.setText(tip);
	}

	/**
	 * 显示提示文字和显示提示图片
	 */
	public void showTextWithImage(String tip, int resId) {
		setVisibility(View.VISIBLE);

		if (relevanceView != null) {
			if (emptyCanPullRefresh)
				relevanceView.setVisibility(View.VISIBLE);
			else
				relevanceView.setVisibility(View.INVISIBLE);
		}

		// A resId of 0 means no image, so the image view is hidden instead of being given a
		// background.
		if (resId != 0) {
			noDataImage.setVisibility(View.VISIBLE);
			noDataImage.setBackgroundResource(resId);
		} else {
			noDataImage.setVisibility(View.GONE);
		}

		loadAgainView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		tipView.setText(tip);
	}

	/**
	 * 显示加载中状态
	 */
	public void showLoading() {
		setVisibility(View.VISIBLE);

		if (relevanceView != null)
			relevanceView.setVisibility(View.INVISIBLE);

		noDataImage.setVisibility(View.GONE);
		loadAgainView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		tipView.setText(context.getString(R.string.loading));
	}

	/**
	 * 显示加载失败
	 */
	public void showLoadFailed() {
		setVisibility(View.VISIBLE);

		if (relevanceView != null) {
			if (emptyCanPullRefresh)
				relevanceView.setVisibility(View.VISIBLE);
			else
				relevanceView.setVisibility(View.INVISIBLE);
		}

		// This only ever shows the retry row; it is hidden at construction and by each of the
		// other state methods.
		if (canLoadAgain)
			loadAgainView.setVisibility(View.VISIBLE);

		noDataImage.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		tipView.setText(context.getString(R.string.get_data_fail));
	}

	/**
	 * 加载失败时，是否显示可点击重新获取数据的视图
	 */
	public void setCanLoadAgain(boolean canLoadAgain) {
		this.canLoadAgain = canLoadAgain;
	}

	/**
	 * 显示提示时，关联视图是否保持可见
	 */
	public void setEmptyCanPullRefresh(boolean emptyCanPullRefresh) {
		this.emptyCanPullRefresh = emptyCanPullRefresh;
	}

	public void setLoadViewCallback(LoadViewCallback loadViewCallback) {
		this.loadViewCallback = loadViewCallback;
		// The retry click handler is attached only here, so without a callback the retry row does
		// nothing when tapped.
		loadAgainView.setOnClickListener(new LoadAgainListener(this));
	}

	public void setRelevanceView(View relevanceView) {
		this.relevanceView = relevanceView;
	}
}
