/*
 * Holds the title, link, body and an image flag for one share; there are no defaults, so the
 * strings are null and imageShare false until set.
 */
package com.dalralio.playingshangzhi.model;

/**
 * 分享内容
 */
public class ShareContent {

	/** 标题 */
	private String title;
	/** 链接 */
	private String url;
	/** 正文 */
	private String content;
	/** 是否带图片分享 */
	private boolean imageShare;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isImageShare() {
		return imageShare;
	}

	public void setImageShare(boolean imageShare) {
		this.imageShare = imageShare;
	}
}
