/*
 * Caches one post row's child views, which are found once when the row is inflated and reused
 * through the view's tag.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShangziViewHolder
{

	TextView title; // 标题

	TextView description; // 描述

	LinearLayout imgsLayout; // 图片预览

	LinearLayout commentView; // 评论

	TextView time; // 时间

	ImageView headImg; // 用户头像

	TextView commentNum; // 评论人数

	ImageView newCommendIcon;

}
