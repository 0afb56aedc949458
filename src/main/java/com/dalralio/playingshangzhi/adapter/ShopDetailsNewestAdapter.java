/*
 * Shows Comment objects as rows of a shop-details list: the nickname as title, level, content as
 * description, a time string and a sized avatar. Fresh rows are inflated, given a white
 * background, and have their children cached in a ShopDetailsNewestViewHolder held in the view's
 * tag; recycled rows keep both. Every field is rebound from the comment at the position on each
 * call, so no data leaks between reused rows.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

public class ShopDetailsNewestAdapter extends BaseAdapter
{
	private Context context;

	private List items;

	private int headSize; // 头像大小

	private DisplayImageOptions headOptions; // 头像加载选项

	public ShopDetailsNewestAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		// The avatar edge in pixels comes from a dimension resource. It sizes the requested avatar
		// image and, halved, sets the rounding of headOptions.
		headSize = this.context.getResources().getDimensionPixelOffset(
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
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ShopDetailsNewestViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopdetails_newest_item, null);
			// The white background is set only on fresh rows; recycled rows already carry it from
			// their first inflation.
			convertView.setBackgroundColor(Color.WHITE);
			holder = new ShopDetailsNewestViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.description = (TextView) convertView
					.findViewById(R.id.miaoshu);
			convertView.setTag(holder);
		} else
		{
			holder = (ShopDetailsNewestViewHolder) convertView.getTag();
		}

		// Items must be Comment objects, or the cast throws.
		Comment comment = (Comment) items.get(position);
		// 设定用户姓名
		CommonUtils.setTextOrDefault(holder.title, comment.getNickname(), "");
		// 设置等级描述
		CommonUtils.setTextOrDefault(holder.levelText, comment.getLevel(), "");
		// 设定详细描述
		CommonUtils.setTextOrDefault(holder.description, comment.getContent(), "");
		// 设定时间
		holder.time.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), comment.getTimestamp()));

		// 加载显示头像
		String url = comment.getAvatar();
		// The avatar is requested at headSize × headSize pixels to match the row's avatar slot.
		url = ImageUtils.getSizedImageUrl(url, headSize, headSize, 2);
		ImageLoader.getInstance().displayImage(url, holder.headImg, headOptions);

		return convertView;
	}

}
