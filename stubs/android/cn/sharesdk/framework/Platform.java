package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), part of the sharing service
 * that is not rebuilt. share() sends nothing: it reports the share to the listener as complete,
 * at once and on the calling thread, so the app's own share flow runs to its end.
 */
public class Platform {

	/** Action code passed to the listener for a share. */
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		// Unlike ShareSDK, where a failed share reaches onError, this stub never calls onError or
		// onCancel, and it passes an empty result map.
		if (listener != null)
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/**
	 * What to share. The stand-in only keeps the values.
	 */
	public static class ShareParams {
		private int shareType;
		private String text;
		private String title;
		private String url;
		private String imagePath;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
