/*
 * Lists PublishInfo posts as rows with the author's avatar, name, relative post time and
 * description, plus an image area and a latest-comment area. The constructor works out all sizes
 * once from the screen width. getView rebuilds the image area on each bind, as either one wide
 * image or rows of up to three square thumbnails. Each image is wired to a
 * PublishImageClickListener that opens the browser at its index. The comment area is cleared and
 * refilled by addNewestItems, or hidden when the post has no comments.
 */
package com.dalralio.playingshangzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends BaseAdapter {

    /**
     * Package-visible so that PublishImageClickListener can launch the image browser from it.
     */
    Context                   context      = null;
    private List              items;
    private int               avatarSize   = 0;
    /**
     * Side length of a square thumbnail when a post has several images.
     */
    private int               imageSize    = 0;
    private int               gridWidth    = 0;
    private int               gridHeight   = 0;
    private DisplayImageOptions               avatarOptions;
    private DisplayImageOptions               imageOptions;

    public PublishAdapter(Context ctx, List list) {
        context = ctx;
        items = list; 
        avatarSize = ctx.getResources().getDimensionPixelOffset(R.dimen.shangzi_userhead_hw);
        // The grid width is AppConfig.screenWidth minus 85 dp. A single image is 60 % as tall;
        // for example, 600 px wide gives 360 px high.
        gridWidth=AppConfig.screenWidth - CommonUtils.dipToPx(context,85.0F);
        gridHeight = (int) (gridWidth * 0.6); 
        // A third of the grid width, less 6 dp, which leaves room for the 2 dp margins on each
        // side. For example, a 600 px grid gives 200 px minus the 6 dp in pixels.
        imageSize = gridWidth/3-CommonUtils.dipToPx(context,6.0F); 
        imageOptions = ImageUtils.getDisplayOptions(R.drawable.loading_03, R.drawable.loading_03_fail);
        // Using half the avatar size as the radius gives round avatars, as in the comment list.
        avatarOptions = ImageUtils.getRoundImageOptions(avatarSize / 2, R.drawable.person, R.drawable.person);
    }

    /**
     * Inflates a newest_item row into the given layout for only the first comment of the list,
     * because the loop runs once. The list must hold at least one Comment, which getView checks
     * before calling.
     */
    private void addNewestItems(ViewGroup layout, List list) {
        for (int i = 0; i < 1; i++) {
            Comment comment = (Comment) list.get(i);
            LinearLayout newestLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.newest_item, null);
            ImageView headImage = (ImageView) newestLayout.findViewById(R.id.headimg);
            TextView titleView = (TextView) newestLayout.findViewById(R.id.title);
            TextView levelView = (TextView) newestLayout.findViewById(R.id.tv_level);
            TextView timeView = (TextView) newestLayout.findViewById(R.id.time);
            TextView descriptionView = (TextView) newestLayout.findViewById(R.id.miaoshu);
            CommonUtils.setTextOrDefault(titleView, comment.getNickname(), "");
            CommonUtils.setTextOrDefault(levelView, comment.getLevel(), "");
            CommonUtils.setTextOrDefault(descriptionView, comment.getContent(), "");
            // The time shown is the difference between now and the comment's timestamp.
            timeView.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), comment.getTimestamp()));
            String imgUrl = ImageUtils.getSizedImageUrl(comment.getAvatar(), avatarSize, avatarSize, 2);
            ImageLoader.getInstance().displayImage(imgUrl, headImage, avatarOptions);
            layout.addView(newestLayout);
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PublishViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mypublish_lv_item, null);
            holder = new PublishViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.newestTitleView = (TextView) convertView.findViewById(R.id.tv_newest_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.miaoshu);
            holder.headImage = (ImageView) convertView.findViewById(R.id.headimg);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_imgs);
            holder.newestLayout = (LinearLayout) convertView.findViewById(R.id.newest_layout);
            convertView.setTag(holder);
        } else {
            holder = (PublishViewHolder) convertView.getTag();
        }

        // Every element must be a PublishInfo.
        PublishInfo info = (PublishInfo) items.get(position);

        // set text
        CommonUtils.setTextOrDefault(holder.titleView, info.getNickname(), "");
        CommonUtils.setTextOrDefault(holder.descriptionView, info.getDescription(), "");
        holder.timeView.setText(DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), info.getCreateTime()));
        // set head image
        String headUrl = ImageUtils.getSizedImageUrl(info.getAvatar(), avatarSize, avatarSize, 2);
        ImageLoader.getInstance().displayImage(headUrl, holder.headImage, avatarOptions);
        // add images
        holder.imageLayout.removeAllViews();
        // Images from a recycled row were just removed, so a null or empty list leaves the area
        // empty.
        ArrayList images = info.getImages();
        if (images != null && images.size() > 0) {
            if (images.size() == 1) {
                // single image
                ImageView imgView = new ImageView(context);
                // A lone image takes the full grid width at 60 % of that height; FIT_START scales
                // it to fit, keeps its aspect ratio and anchors it at the top-left.
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(gridWidth,gridHeight);
                imgView.setScaleType(ImageView.ScaleType.FIT_START);
                imgView.setLayoutParams(imgLayoutParams);
                String imgUrl = ImageUtils.getSizedImageUrl((String) images.get(0), gridWidth,gridHeight, 0);
                ImageLoader.getInstance().displayImage(imgUrl, imgView, imageOptions);
                imgView.setOnClickListener(new PublishImageClickListener(this, 0, images));
                holder.imageLayout.addView(imgView);
            } else {
                // multi images
                int lineCount = images.size() / 3;  
                // Computes the rows needed at three thumbnails per row: whole rows, plus one for
                // any remainder, and at least one. For example, 7 images give 7 / 3 = 2, plus 1,
                // so 3 rows holding 3, 3 and 1.
                lineCount = lineCount == 0 ? 1 : lineCount;
                if (images.size() % 3 != 0) {
                    lineCount += 1;
                }
                // This gap is the margin on every side of each thumbnail.
                int gap = CommonUtils.dipToPx(context, 2.0F);
                for (int i = 0; i < lineCount; i++) {
                    LinearLayout lineLayout = new LinearLayout(context);
                    for (int j = 0; j < 3; j++) {
                        // Flat index of this cell across all rows; the inner loop stops at the
                        // first index past the end of the list.
                        int index = i * 3 + j;
                        if (index < images.size()) {
                            ImageView imgView = new ImageView(context);
                            LinearLayout.LayoutParams imgLayoutParams =
                                    new LinearLayout.LayoutParams(imageSize, imageSize);
                            imgLayoutParams.setMargins(gap, gap, gap, gap);
                            // Thumbnails are cropped to fill their square.
                            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imgView.setLayoutParams(imgLayoutParams);
                            String imgUrl = ImageUtils.getSizedImageUrl((String) images.get(index), imageSize,
                                    imageSize, 2);
                            ImageLoader.getInstance().displayImage(imgUrl, imgView, imageOptions);
                            // Each listener keeps its own index, so a tap opens the browser at
                            // that image.
                            imgView.setOnClickListener(new PublishImageClickListener(this, index, images));
                            lineLayout.addView(imgView);
                        } else {
                            break;
                        }
                    }
                    holder.imageLayout.addView(lineLayout);
                }
            }
        }

        // add newest comments
        holder.newestLayout.removeAllViews();
        List newest = info.getNewestComments();
        // With no comments, the title becomes invisible but keeps its space, while the comment
        // area is removed from layout entirely.
        if (newest == null || newest.size() == 0) {
            holder.newestTitleView.setVisibility(View.INVISIBLE);
            holder.newestLayout.setVisibility(View.GONE);
        } else {
            holder.newestTitleView.setVisibility(View.VISIBLE);
            holder.newestLayout.setVisibility(View.VISIBLE);
            addNewestItems(holder.newestLayout, newest);
        }
        return convertView;
    }
}
