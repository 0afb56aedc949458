/*
 * Fills list rows from Comment objects, showing avatar, nickname, level, content and a time string
 * computed against the current time on each bind. Rows are inflated from the shop comment layout
 * only when the list offers no recycled view. Their children are cached in a ShopCommentViewHolder
 * kept as the view's tag. Every field is rewritten on each call, so a reused row carries nothing
 * over, and the logic matches PublishCommendAdapter apart from the layout and holder.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.ArrayList;

public class ShopCommentAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList items;
	private DisplayImageOptions headOptions; // 头像加载选项
	private int headSize = 0; // 头像大小

	public ShopCommentAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
		// The avatar size in pixels comes from a dimension resource. It is used to request a sized
		// image address and, halved, as the rounding argument for the avatar options.
		this.headSize = context.getResources().getDimensionPixelOffset(
				R.dimen.shangzi_userhead_hw);
		headOptions = ImageUtils.getRoundImageOptions(headSize / 2, R.drawable.person,
				R.drawable.person);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ShopCommentViewHolder holder;
		// The row is inflated with no parent, and its child lookups run only for a fresh row.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopcomment_item, null);
			holder = new ShopCommentViewHolder();
			holder.userHead = (ImageView) convertView
					.findViewById(R.id.userhead);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.comment_text);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else
		{
			holder = (ShopCommentViewHolder) convertView.getTag();
		}
		// The cast requires every item to be a Comment.
		Comment comment = (Comment) items.get(position);

		// 加载显示头像
		String url = comment.getAvatar();
		// The avatar address goes through getSizedImageUrl with the square head size before
		// ImageLoader displays it with the round options.
		url = ImageUtils.getSizedImageUrl(url, headSize, headSize, 2);
		ImageLoader.getInstance().displayImage(url, holder.userHead, headOptions);
		// 设定时间
		holder.time.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), comment.getTimestamp()));
		// 设定用户姓名
		CommonUtils.setTextOrDefault(holder.userName, comment.getNickname(), "");
		// 设定评论内容
		CommonUtils.setTextOrDefault(holder.commentText, comment.getContent(), "");
		// 设置等级描述
		CommonUtils.setTextOrDefault(holder.levelText, comment.getLevel(), "");

		return convertView;
	}
}
