/*
 * Click handler for one image thumbnail: a tap opens the large-image browser at this thumbnail's
 * index and passes it the whole list of image addresses.
 */
package com.dalralio.playingshangzhi.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalralio.playingshangzhi.ActivityLauncher;

import java.util.ArrayList;

class ImageClickListener implements OnClickListener
{	final ShangziAdapter adapter;
	private int position;
	private ArrayList imgUrls;

	public ImageClickListener(ShangziAdapter adapter,int position, ArrayList imgUrls)
	{   
		this.adapter = adapter;
		this.position = position;
		this.imgUrls = imgUrls;
	}

	@Override
	public void onClick(View view)
	{
		String url = (String) imgUrls.get(position);
		// The launch is skipped when the address at this index is null, empty, or the literal text
		// "null".
		if (url != null && !url.equals("null") && url.length() != 0)
		{
			ActivityLauncher.openBigImgBrowse(this.adapter.context, position, imgUrls);
		}
	}
}
