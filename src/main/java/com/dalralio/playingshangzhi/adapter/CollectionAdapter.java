/*
 * Lists Shop entries as rows with a logo, a name and a description; the right part of each row has
 * a fixed width given by the caller. Row views are recycled through a CollectionViewHolder kept in
 * the tag. Each bind reapplies the shared layout params, the text and the logo. Clicks on the
 * right part go to the caller's ItemClickListener with the row's position, through a new
 * CollectionItemClickListener.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.StringUtils;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    private Context               context = null;
    private List                  items;
    /**
     * Pixel width of each row's right part, as passed by the caller.
     */
    private int                   rightWidth          = 0;
    private int                   itemImageWidth      = 0;
    private int                   itemImageHeight     = 0;
    /**
     * Built once and shared by every row, so changing them changes all rows.
     */
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    private DisplayImageOptions                   options;
    /**
     * May be null; CollectionItemClickListener then ignores clicks.
     */
    ItemClickListener        itemClickListener;

    public CollectionAdapter(Context ctx, List list, int width, ItemClickListener listener) {
        context = ctx;
        items = list;
        rightWidth = width;
        itemClickListener = listener;
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // The logo request size comes from the shop-type image dimensions, read once here.
        itemImageWidth = ctx.getResources().getDimensionPixelOffset(R.dimen.shoptype_item_shopimg_w);
        itemImageHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.shoptype_item_shopimg_h);
        options = ImageUtils.getDisplayOptions(0, 0);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself rather than the Shop at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollectionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item, null);
            holder = new CollectionViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.commentView = (TextView) convertView.findViewById(R.id.comment_text);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_left);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        final Shop shop = (Shop) items.get(position);

        holder.leftLayout.setLayoutParams(leftParams);
        holder.rightLayout.setLayoutParams(rightParams);
        // A new listener is bound on each call, so a recycled row reports its current position and
        // not the one it was built for.
        holder.rightLayout.setOnClickListener(new CollectionItemClickListener(this, position));

        // Both text fields are rewritten on every bind, with "---" passed as the default text.
        CommonUtils.setTextOrDefault(holder.nameView, shop.getName(), "---");
        CommonUtils.setTextOrDefault(holder.commentView, shop.getDescription(), "---");

        // An empty image URL starts no load for this row and shows the default image.
        if (!StringUtils.isEmpty(shop.getLogo())) {
            String imgUrl = ImageUtils.getSizedImageUrl(shop.getLogo(), itemImageWidth, itemImageHeight, 2);
            ImageLoader.getInstance().displayImage(imgUrl, holder.headImage, options);
        } else {
            // Cancelling first keeps a load still pending for this recycled row's previous shop
            // from replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.headImage);
            holder.headImage.setImageResource(R.drawable.icon_default);
        }
        return convertView;
    }

}
