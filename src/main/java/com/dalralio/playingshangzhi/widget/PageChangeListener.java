/*
 * Callback receiving the page index that MyScrollLayout snaps to.
 */
package com.dalralio.playingshangzhi.widget;

/**
 * 滚动切换到某一页时的回调
 *
 */
public interface PageChangeListener {

	public void onPageSelected(int page);
}
