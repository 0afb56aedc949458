/*
 * Caches a shop-details row's child views, which are filled once at inflation and read back from
 * the view's tag.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopDetailsNewestViewHolder
{

	ImageView headImg; // 头像

	TextView title; // 标题

	TextView levelText; // 等级描述

	TextView description; // 描述

	TextView time;

}
