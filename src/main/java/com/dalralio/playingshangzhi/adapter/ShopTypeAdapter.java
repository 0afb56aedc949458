/*
 * Lists Shop objects as rows showing name, description, level and a logo image. The constructor
 * reads the logo width and height from dimension resources and uses them for every row's image
 * request. Images are displayed with options built from the default icon drawable. getView
 * inflates a row and caches its children in a ShopTypeViewHolder only for a fresh row, then
 * rebinds every field from the shop at that position.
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
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.List;

public class ShopTypeAdapter extends BaseAdapter
{

	/**
	 * Given by the caller. The row image takes each shop's own logo address instead.
	 */
	private String urlSuffix = "";
	private int imageWidth = 0;
	private int imageHeight = 0;
	private Context context;
	private List items;
	private DisplayImageOptions imageOptions;

	public ShopTypeAdapter(Context context, List items, String urlSuffix)
	{
		this.context = context;
		this.items = items;
		this.urlSuffix = urlSuffix;

		imageOptions = ImageUtils.getDisplayOptions(R.drawable.icon_default,
				R.drawable.icon_default);

		// The logo size comes from resources rather than the screen, so every row requests the
		// same pixel dimensions.
		imageWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.shoptype_item_shopimg_w);
		imageHeight = context.getResources().getDimensionPixelOffset(
				R.dimen.shoptype_item_shopimg_h);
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
		ShopTypeViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// four child views are looked up once.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_type_item, null);
			holder = new ShopTypeViewHolder();
			holder.shopImg = (ImageView) convertView.findViewById(R.id.shopimg);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.shopInfo = (TextView) convertView
					.findViewById(R.id.shop_info);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else
		{
			holder = (ShopTypeViewHolder) convertView.getTag();
		}

		// Items must be Shop objects. Name and description pass "---" as the fallback text,
		// instead of the empty string used for the level.
		Shop shop = (Shop) items.get(position);

		// 设定商店名称
		CommonUtils.setTextOrDefault(holder.shopName, shop.getName(), "---");
		// 设定描述
		CommonUtils.setTextOrDefault(holder.shopInfo, shop.getDescription(), "---");
		// 设置等级描述
		CommonUtils.setTextOrDefault(holder.levelText, shop.getLevel(), "");

		// Each shop's own logo, at the row's image size.
		String uri = ImageUtils.getSizedImageUrl(shop.getLogo(), imageWidth, imageHeight, 2);
		ImageLoader.getInstance().displayImage(uri, holder.shopImg, imageOptions);

		return convertView;
	}

}
