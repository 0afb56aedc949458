package com.dalralio.playingshangzhi.parser;

import android.view.View;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalralio.playingshangzhi.R;

class ShareClickListener implements View.OnClickListener {
	final ShareController shareDialog;

	ShareClickListener(ShareController dialog) {
		shareDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Each share choice closes the popup before sharing. Cancel only closes it, and unknown
		// ids are ignored.
		switch (v.getId()) {
		case R.id.view_wechatmoments:
			shareDialog.dismissPopup();
			shareDialog.startShare(WechatMoments.NAME, null);
			break;
		case R.id.view_wechat:
			shareDialog.dismissPopup();
			shareDialog.startShare(Wechat.NAME, null);
			break;
		case R.id.view_shortmessage:
			shareDialog.dismissPopup();
			shareDialog.startShare(ShortMessage.NAME, null);
			break;

		case R.id.tv_cancel:
			shareDialog.dismissPopup();
			break;
		}
	}
}
