/*
 * Opens a publish item's comment list, launching with the adapter's context plus the item's
 * publishId and userId.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.model.PublishInfo;

/**
 * 点一条商志的"n人评论"（新评论标记也在这里），打开它的评论列表
 */
class CommentClickListener implements OnClickListener
{	final ShangziAdapter adapter;
	/**
	 * Captured at construction, so a click always opens comments for this item, whatever the row
	 * shows later.
	 */
	private PublishInfo info;

	public CommentClickListener(ShangziAdapter adapter, PublishInfo info)
	{
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View view)
	{
		ActivityLauncher.openPublishCommend(adapter.context, info.getPublishId(), info.getUserId());
	}
}
