/*
 * Shows the contact-us screen: it inflates the about layout, sets the top bar title, and wires the
 * bar's left icon to a click listener built with this activity.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.widget.TopBarView;

public class AboutUs extends Activity
{

	TopBarView topBar;

	private View.OnClickListener backClickListener = new AboutUsClickListener(this);

	private void initViews()
	{
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("联系我们");
		topBar.getIv_left().setOnClickListener(backClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initViews();
	}
}
