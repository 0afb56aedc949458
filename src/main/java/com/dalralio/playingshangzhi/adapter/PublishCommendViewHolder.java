/*
 * Caches the child views of one comment row, so getView looks them up only once.
 */
package com.dalralio.playingshangzhi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PublishCommendViewHolder
{

	ImageView userHead; // 用户头像

	TextView userName; // 用户昵称

	TextView time; // 评论时间

	TextView commentText; // 评论内容

	TextView levelText;
}
