/*
 * Holds one shop's details and is Serializable, so it can be passed whole in an Intent; every
 * field it holds, including the two doubles, goes along.
 */
package com.dalralio.playingshangzhi.model;

import java.io.Serializable;

/**
 * 店铺，通过 Intent 传递
 */
public class Shop implements Serializable {

	/** 店铺ID（"shopid"） */
	private String shopId;
	/** 店铺名称（"shop_name"） */
	private String name;
	/** 地址（"shop_address"） */
	private String address;
	/** 电话（"shop_tel"） */
	private String phone;
	/** 介绍（"description"） */
	private String description;
	/** 店铺图片（"shop_image"） */
	private String image;
	/** 店铺logo（"shop_logo"） */
	private String logo;
	/** 网页链接（"weblink"） */
	private String weblink;
	/** 店主ID（"uid"） */
	private String uid;
	/** 分类ID（"pcategoryid"） */
	private String categoryId;
	/** 分类图片（"cat_image"） */
	private String categoryImage;
	/** 创建时间（"create_time"） */
	private String createTime;
	/** 等级（"shop_level"） */
	private String level;
	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;

	/**
	 * Every String field starts null; getShopId and the other getters return null until the
	 * matching setter has run.
	 */
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The phone string can be given to CommonUtils.callPhone, which prefixes it with tel:.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setWeblink(String weblink) {
		this.weblink = weblink;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * categoryImage is the category's picture, separate from the shop's own image and logo fields.
	 */
	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * level is kept as text, as in PublishInfo and UserInfo, not as a number.
	 */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Latitude and longitude default to 0.0 and nothing marks them unset, so a shop at 0.0 cannot
	 * be told apart from one whose coordinates were never set.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
