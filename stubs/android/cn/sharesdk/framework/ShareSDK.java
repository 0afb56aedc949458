package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for the ShareSDK sharing service (cn.sharesdk.framework.ShareSDK), which is not
 * rebuilt here. Only the members the app calls: initSDK and getPlatform. Nothing is sent
 * anywhere; a platform's share reports back to the app's listener as done.
 */
public class ShareSDK {

	private ShareSDK() {
	}

	/**
	 * The real service reads its app key here. The stand-in needs nothing, so this never fails.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Returns a new platform object for one of the three names the app uses (Wechat.NAME,
	 * WechatMoments.NAME, ShortMessage.NAME), or null for any other name.
	 */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name))
			return new Wechat();
		if (WechatMoments.NAME.equals(name))
			return new WechatMoments();
		if (ShortMessage.NAME.equals(name))
			return new ShortMessage();
		return null;
	}
}
