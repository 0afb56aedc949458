/*
 * Caches a shop row's four child views, which are reused through the view's tag.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopTypeViewHolder
{				
	ImageView shopImg;
	TextView shopName; // 商店名称
	TextView shopInfo; // 商店描述	
	TextView levelText;
}
