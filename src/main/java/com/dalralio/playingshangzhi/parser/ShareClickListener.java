/*
 * Routes taps in the share popup by view id. Each platform entry closes the popup and then starts
 * a share under that platform's name with a null pending name. The cancel text only closes the
 * popup.
 */
package com.dalralio.playingshangzhi.parser;

import android.view.View;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalralio.playingshangzhi.R;

class ShareClickListener implements View.OnClickListener {
	final ShareController controller;

	ShareClickListener(ShareController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.view_wechatmoments:
			controller.dismissPopup();
			controller.startShare(WechatMoments.NAME, null);
			break;
		case R.id.view_wechat:
			controller.dismissPopup();
			controller.startShare(Wechat.NAME, null);
			break;
		case R.id.view_shortmessage:
			controller.dismissPopup();
			controller.startShare(ShortMessage.NAME, null);
			break;

		case R.id.tv_cancel:
			controller.dismissPopup();
			break;
		}
	}
}
