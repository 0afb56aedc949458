/*
 * Lists the user's comments; each row shows the comment text plus the nickname, level, description
 * and round avatar of the post it belongs to. Rows are recycled through a CommendViewHolder in the
 * view tag, so each bind must overwrite every field. A comment with no post clears the post fields
 * and shows the default avatar instead of loading one.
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
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.List;

public class CommendAdapter extends BaseAdapter {

    private Context           context    = null;
    private List              items;
    /**
     * Pixel size of the avatar, used both as the request size and to derive the corner radius.
     */
    private int               avatarSize = 0;
    private DisplayImageOptions               options;

    public CommendAdapter(Context ctx, List list) {
        context = ctx;
        items = list;
        avatarSize = ctx.getResources().getDimensionPixelOffset(R.dimen.shangzi_userhead_hw);
        // A radius of half the avatar size makes the image round; for example, an 80 px avatar
        // gets a 40 px radius.
        options = ImageUtils.getRoundImageOptions(avatarSize / 2, R.drawable.person, R.drawable.person);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are positions, so they are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommendViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mycommend_lv_item, null);
            holder = new CommendViewHolder();
            holder.commendView = (TextView) convertView.findViewById(R.id.tv_commend);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_publish_title);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_publish_level);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_publish_miaoshu);
            holder.headImage = (ImageView) convertView.findViewById(R.id.headimg);
            convertView.setTag(holder);
        } else {
            holder = (CommendViewHolder) convertView.getTag();
        }
        // Every element must be a Comment, but its post may be null.
        Comment comment = (Comment) items.get(position);
        PublishInfo info = comment.getPublishInfo();
        CommonUtils.setTextOrDefault(holder.commendView, comment.getContent(), "");

        // Without a post, the title, level and description are empty and the head image is the default.
        if (info!=null) {
            CommonUtils.setTextOrDefault(holder.titleView, info.getNickname(), "");
            CommonUtils.setTextOrDefault(holder.levelView, info.getPublisherLevel(), "");
            CommonUtils.setTextOrDefault(holder.descriptionView, info.getDescription(), "");
            // The avatar is requested at the same square size it is displayed in.
            String imgUrl = ImageUtils.getSizedImageUrl(info.getAvatar(), avatarSize, avatarSize, 2);
            ImageLoader.getInstance().displayImage(imgUrl, holder.headImage, options);
        } else {
            holder.titleView.setText("");
            holder.levelView.setText("");
            holder.descriptionView.setText("");
            // Cancelling first keeps a load still pending from this row's previous comment from
            // replacing the default avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.headImage);
            holder.headImage.setImageResource(R.drawable.person);
        }
        return convertView;
    }
}
