/*
 * Holds one shop category. As a Serializable it can be put whole into an Intent extra, carrying
 * its three String fields, each null until its setter runs.
 */
package com.dalralio.playingshangzhi.model;

import java.io.Serializable;

/**
 * 店铺分类，通过 Intent 传递
 */
public class ClassifyModel implements Serializable {

	/** 分类ID（"pcategoryid"） */
	private String categoryId;
	/** 分类名称（"cat_name"） */
	private String name;
	/** 分类图标相对路径（"cat_image"） */
	private String imagePath;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
