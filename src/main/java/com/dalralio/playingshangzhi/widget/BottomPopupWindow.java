/*
 * Shows a supplied content view as a full-width popup at the bottom of the anchor's window, and
 * tells CommonUtils when it appears and goes away. The constructor stores the context, anchor and
 * content and configures the popup once; show() and dismiss() each pair the popup change with the
 * matching CommonUtils call.
 */
package com.dalralio.playingshangzhi.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.CommonUtils;

public class BottomPopupWindow extends PopupWindow {

	private View anchorView;

	private View contentView;

	private Context context;

	public BottomPopupWindow(Context context, View anchorView, View contentView) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		this.contentView = contentView;
		init();
	}

	private void init() {
		// A non-null background is set so that the outside-touch and back-key dismissal enabled
		// below takes effect.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画
		setAnimationStyle(R.style.popuStyle);
		setContentView(contentView);
	}

	public void show() {

		// Guarding on isShowing means a repeated call neither shows again nor calls onPopupShow a
		// second time.
		if (!isShowing()) {
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			CommonUtils.onPopupShow(context);
		}
	}

	@Override
	public void dismiss() {
		// onPopupDismiss runs before super.dismiss on every call, even when the popup is not
		// showing, unlike show() which checks first.
		CommonUtils.onPopupDismiss(context);
		super.dismiss();
	}
	
}
