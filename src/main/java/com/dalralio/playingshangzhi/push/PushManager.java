/*
 * Gives a stable per-install UUID. The first call generates a random one and stores it under
 * "device_uuid" in PrefsStore, and later calls parse the stored text back.
 */
package com.dalralio.playingshangzhi.push;

import android.content.Context;

import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.dalralio.playingshangzhi.parser.StringUtils;

import java.util.UUID;

/**
 * 本机的设备标识：第一次生成后保存，以后每次启动都相同(推送服务与登录都用它)
 */
public class PushManager {

	private final PrefsStore prefs;

	public PushManager(Context context) {
		prefs = new PrefsStore(context);
	}

	public UUID getDeviceUuid() {
		// A key that was never stored reads as "", as AccountRulesTest shows, so isEmpty catches a
		// first run.
		String uuid = prefs.getValue("device_uuid");
		if (StringUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			prefs.putValue("device_uuid", uuid);
		}
		// Text that is not in UUID form would make fromString throw IllegalArgumentException.
		return UUID.fromString(uuid);
	}
}
