/*
 * Binds a list of ClassifyModel categories to grid cells, each showing a name and an icon. Cells
 * are recycled through a ClassifyViewHolder kept in the view tag, so inflation and view lookups
 * happen once per cell. Each bind then rewrites visibility, text and the icon load, because a
 * recycled cell may still show another category or be hidden.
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
import com.dalralio.playingshangzhi.model.ClassifyModel;
import com.dalralio.playingshangzhi.parser.ImageUtils;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    private Context             context = null;
    private List                items;
    private DisplayImageOptions                 options;

    public ClassifyAdapter(Context ctx, List list) {
        context = ctx;
        items = list;
        options = ImageUtils.getDisplayOptions(R.drawable.icon_default, R.drawable.icon_default);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is just the position, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        // Only a fresh cell is inflated and given a holder; a recycled cell brings its holder in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.liftclassify_gv_item, null);
            holder = new ClassifyViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.image = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }
        // A null entry hides both the name and the icon instead of throwing; a category shows them again.
        ClassifyModel model = (ClassifyModel) items.get(position);
        if (model != null) {
            holder.image.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(model.getName());
            // The model's image path is appended to a fixed base URL, so it must be a path
            // fragment rather than a full URL.
            ImageLoader.getInstance().displayImage("https://media.example/api" + model.getImagePath(), holder.image,
                    options);    
        }else{
            holder.image.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
