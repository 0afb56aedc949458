/*
 * Holds one published item with its publisher, images, comment count and newest comments, and
 * travels between screens through Intents as a Serializable. New-comment state is kept in three
 * separate fields: lastMessageTime, lastVisitTime and hasNewMessage. hasNewMessage is stored, not
 * computed, and nothing here recomputes it when the dates change, so whoever sets the dates must
 * also set it, for example with CommonUtils.hasNewMessage.
 */
package com.dalralio.playingshangzhi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商志（用户发布的内容），通过 Intent 传递
 */
public class PublishInfo implements Serializable {

	/** 商志ID（"publishid"） */
	private String publishId = "";
	/** 评论数（"num_comment"） */
	private int commentCount;
	/** 发布时间（"creat_time"） */
	private String createTime;
	/** 内容（"description"） */
	private String description;
	/** 发布者等级（"publisher_level"） */
	private String publisherLevel;
	/** 发布者昵称（"nickname"） */
	private String nickname;
	/** 发布者头像相对路径（"avatar"） */
	private String avatar;
	/** 发布者ID（"uid"） */
	private String userId;
	/** 最新评论时间 */
	private Date lastMessageTime;
	/** 发布者最后查看评论的时间 */
	private Date lastVisitTime;
	/** 是否有新评论 */
	private boolean hasNewMessage;
	/** 图片相对路径 */
	private ArrayList<String> images;
	/** 最新评论 */
	private List<Comment> newestComments;

	/**
	 * publishId starts as an empty string, so getPublishId returns that rather than null before it
	 * is set; CommentClickListener passes it on as is.
	 */
	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublisherLevel() {
		return publisherLevel;
	}

	public void setPublisherLevel(String publisherLevel) {
		this.publisherLevel = publisherLevel;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(Date lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public Date getLastVisitTime() {
		return lastVisitTime;
	}

	public void setLastVisitTime(Date lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public boolean hasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	/**
	 * Copies the given list into a new ArrayList, so later changes to the caller's list are not
	 * seen; a null argument throws NullPointerException from the ArrayList constructor.
	 */
	public void setImages(List<String> images) {
		this.images = new ArrayList<String>(images);
	}

	public List<Comment> getNewestComments() {
		return newestComments;
	}

	/**
	 * Unlike setImages, stores the caller's list without copying.
	 */
	public void setNewestComments(List<Comment> newestComments) {
		this.newestComments = newestComments;
	}
}
