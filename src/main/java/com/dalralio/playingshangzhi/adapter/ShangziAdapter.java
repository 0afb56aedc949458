/*
 * Binds PublishInfo posts to list rows showing nickname, description, comment count, relative
 * time, avatar, a new-comment marker and a preview of the post's images. The constructor derives
 * all pixel sizes once, from screen width and dimension resources, and getView reuses them for
 * every row. Each bind clears and rebuilds the image area, adding either one wide image or rows of
 * up to three square thumbnails. It also attaches fresh click listeners carrying the current
 * post's data, so recycled rows never keep a previous post's images or targets.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShangziAdapter extends BaseAdapter
{
	/**
	 * This field is package-visible because ImageClickListener reads it to launch the image
	 * browser.
	 */
	Context context;
	private List items;
	private DisplayImageOptions headOptions; // 头像加载选项

	private DisplayImageOptions loadingOptions; // 图片加载选项

	private int headSize = 0; // head头像的大小

	private int imageWidth = 0; // 单图宽

	private int imageHeight = 0; // 单图高

	private int gridImageSize = 0; // 多图大小

	public ShangziAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		headSize = context.getResources().getDimensionPixelOffset(
				R.dimen.shangzi_userhead_hw);
		// The single image width is AppConfig.screenWidth minus 85 dp. For example, 720 at
		// density 2 gives 720 - 170 = 550 px.
		imageWidth = AppConfig.screenWidth - CommonUtils.dipToPx(context, 85.0F);
		// Height is 60% of the width, truncated; for the 550 px width example that gives 330 px.
		imageHeight = (int) (imageWidth * 0.6);
		// A thumbnail is a third of the single-image width minus 6 dp. With 550 px at density 2
		// that is 183 - 12 = 171 px, so three thumbnails plus their 2 dp margins on each side fit:
		// 3 × (171 + 8) = 537 px.
		gridImageSize = imageWidth / 3 - CommonUtils.dipToPx(context, 6.0F);
		loadingOptions = ImageUtils.getDisplayOptions(R.drawable.loading_03,
				R.drawable.loading_03_fail);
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
		ShangziViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shangzi_lv_item, null);
			holder = new ShangziViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.description = (TextView) convertView
					.findViewById(R.id.miaoshu);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);
			holder.headImg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.imgsLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_imgs);
			holder.commentView = (LinearLayout) convertView
					.findViewById(R.id.comment_view);
			holder.newCommendIcon = (ImageView) convertView
					.findViewById(R.id.iv_newcommend);

			convertView.setTag(holder);
		} else
		{
			holder = (ShangziViewHolder) convertView.getTag();
		}
		PublishInfo info = ((PublishInfo) items.get(position));
		// 标题
		CommonUtils.setTextOrDefault(holder.title, info.getNickname(), "");
		// 详细描述
		CommonUtils.setTextOrDefault(holder.description, info.getDescription(), "");
		// 评论数
		holder.commentNum.setText(info.getCommentCount() + "人评论");
		// A new listener is created on every bind, so a recycled row's comment area targets the
		// post now shown rather than the one it first displayed.
		holder.commentView.setOnClickListener(new CommentClickListener(this, info));
		// 发布时间
		holder.time.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), info.getCreateTime()));

		// 加载头像
		String url = ImageUtils.getSizedImageUrl(info.getAvatar(), headSize, headSize, 2);
		
		ImageLoader.getInstance().displayImage(url,
				holder.headImg, headOptions);
		
		// 只有本人发布的内容才显示新评论标记
		if(MyApplication.getInstance().getUserInfo().getUserId().equals(info.getUserId()))
		{
			if(info.hasNewMessage())
			{
				holder.newCommendIcon.setVisibility(View.VISIBLE);		
			}
			else
			{
				holder.newCommendIcon.setVisibility(View.GONE);					
			}
		}
		else
		{
			// Both else branches must set GONE explicitly, because a recycled row may still show
			// the marker from an earlier post.
			holder.newCommendIcon.setVisibility(View.GONE);
		}
	
		
		// 加载显示图片
		holder.imgsLayout.removeAllViews();
		// The image area was emptied just above; without that step a recycled row would keep the
		// previous post's images beside the new ones.
		ArrayList imgUrls = info.getImages();
		// A null or empty image list leaves the image area empty.
		if (imgUrls != null && imgUrls.size() > 0)
		{

			if (imgUrls.size() == 1)
			{ // 只有一张图
				ImageView imageView = new ImageView(context);
				// A single image gets the full imageWidth × imageHeight box and is scaled to fit
				// from the top-left.
				LayoutParams layParams = new LayoutParams(imageWidth, imageHeight);
				imageView.setScaleType(ScaleType.FIT_START);
				imageView.setLayoutParams(layParams);

				url = ImageUtils.getSizedImageUrl((String) imgUrls.get(0), imageWidth, imageHeight, 0);
				ImageLoader.getInstance().displayImage(url, imageView, loadingOptions);

				// 添加点击事件
				imageView.setOnClickListener(new ImageClickListener(this, 0, imgUrls));
				holder.imgsLayout.addView(imageView);
			} else
			{ // 有多张图
				// For example, 7 images give 7 / 3 = 2 rows, plus one for the remainder, so 3 rows
				// holding indexes 0–2, 3–5 and 6.
				int rowCount = imgUrls.size() / 3;
				if (rowCount == 0)
					rowCount = 1;
				if (imgUrls.size() % 3 != 0)
				{
					rowCount++;
				}
				int margin = CommonUtils.dipToPx(context, 2.0F);// 间隔
				for (int i = 0; i < rowCount; i++)
				{ // 行数
					LinearLayout row = new LinearLayout(context);
					for (int j = 0; j < 3; j++)
					{ // 每行最多有3张图
						int index = i * 3 + j;
						// Ends the last row early once every image index has been placed.
						if (index >= imgUrls.size())
						{
							break;
						}
						ImageView imageView = new ImageView(context);
						LayoutParams layParams = new LayoutParams(
								gridImageSize, gridImageSize);
						layParams.setMargins(margin, margin, margin, margin);
						// CENTER_CROP fills the square thumbnail and crops whatever overflows.
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageView.setLayoutParams(layParams);
						
						url =  ImageUtils.getSizedImageUrl((String) imgUrls.get(index), gridImageSize, gridImageSize, 2);
						ImageLoader.getInstance().displayImage(url,
								imageView, loadingOptions);
						// 添加点击事件
						imageView.setOnClickListener(new ImageClickListener(
								this, index, imgUrls));
						// Each thumbnail's listener carries its own index into the shared list, so
						// the browser opens on the tapped image.
						row.addView(imageView);
					}
					holder.imgsLayout.addView(row);
				}
			}
		}

		return convertView;
	}
}
