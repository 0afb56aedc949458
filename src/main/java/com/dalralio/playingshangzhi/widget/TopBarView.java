/*
 * Title bar that inflates the top_bar layout and exposes its title, left image, right image and
 * right text so callers can set text, images and click listeners. Only the two-argument
 * constructor inflates the layout; with the one-argument constructor every view field stays null,
 * so the getters return null and the title and listener methods need the view created from XML.
 */
package com.dalralio.playingshangzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.R;

/**
 * 自定制头Bar
 *
 */
public class TopBarView extends RelativeLayout {

	/**
	 * 左边的图片
	 */
	private ImageView leftImage;

	/**
	 * 右边的图片
	 */
	private ImageView rightImage;

	/**
	 * 右边的文字
	 */
	private TextView rightText;

	/**
	 * 标题文字
	 */
	private TextView titleView;

	/**
	 * 上下文
	 */
	private Context context;

	public TopBarView(Context context) {
		super(context);
		this.context = context;
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
		titleView = (TextView) findViewById(R.id.tv_tital);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		rightText = (TextView) findViewById(R.id.tv_right);
	}

	public ImageView getIv_left() {
		return leftImage;
	}

	public ImageView getIv_right() {
		return rightImage;
	}

	public TextView getTv_right() {
		return rightText;
	}

	public TextView getTv_tital() {
		return titleView;
	}

	/**
	 * Replaces only the stored reference; the image already in the bar is unchanged, and later
	 * listener calls go to the new view.
	 */
	public void setIv_left(ImageView iv_left) {
		this.leftImage = iv_left;
	}

	public void setIv_right(ImageView iv_right) {
		this.rightImage = iv_right;
	}

	public void setLeftImgVListener(OnClickListener l){
		leftImage.setOnClickListener(l);
	}
	
	public void setRightImgVListener(OnClickListener l){
		rightImage.setOnClickListener(l);
	}
	
	public void setRightTxtVListener(OnClickListener l){
		rightText.setOnClickListener(l);
	}

	public void setTv_right(TextView tv_right) {
		this.rightText = tv_right;
	}


	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTv_tital(TextView tv_tital) {
		this.titleView = tv_tital;
	}

}
