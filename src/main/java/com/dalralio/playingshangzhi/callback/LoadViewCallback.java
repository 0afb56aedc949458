/*
 * Declares the single reload hook that the MyParticipation refresh callbacks implement.
 */
package com.dalralio.playingshangzhi.callback;

/**
 * LoadTipView的重新加载回调：点击重新加载时调用
 */
public interface LoadViewCallback {

	void onLoadAgain();
}
