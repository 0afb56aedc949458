/*
 * Plain holder for one carousel ad page, filled field by field through its setters.
 */
package com.dalralio.playingshangzhi.model;

/**
 * 广告条目（轮播图的一页）
 */
public class AdItem {

	/** 广告ID（"publishid"） */
	private String publishId;
	/** 网页链接（"weblink"） */
	private String weblink;
	/** 标题（"title"） */
	private String title;
	/** 点击后打开的店铺ID（"shopid"） */
	private String shopId = "";
	/** 图片相对路径（"images"） */
	private String imageUrl;

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public void setWeblink(String weblink) {
		this.weblink = weblink;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * shopId defaults to an empty string, so getShopId returns that, not null, until a setter
	 * replaces it.
	 */
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * imageUrl has no default and reads null until set.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
