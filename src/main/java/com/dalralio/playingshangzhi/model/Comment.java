/*
 * Holds one comment together with the publish item it belongs to; because it is Serializable and
 * carries a PublishInfo, serializing a Comment for an Intent also serializes that whole
 * PublishInfo with its image list and newest comments.
 */
package com.dalralio.playingshangzhi.model;

import java.io.Serializable;

/**
 * 评论，可随所属的商志一起通过 Intent 传递
 */
public class Comment implements Serializable {

	/** 评论者ID */
	private String uid;
	/** 评论ID（"commentid"） */
	private String commentId;
	/** 评论内容（"message"） */
	private String content;
	/** 评论时间（"timestamp"） */
	private String timestamp;
	/** 头像相对路径（"avatar"） */
	private String avatar;
	/** 等级（"level"） */
	private String level;
	/** 昵称（"nickname"） */
	private String nickname;
	/** 所属商志ID（"publishid"） */
	private String publishId;
	/** 所属商志 */
	private PublishInfo publishInfo;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Only the id is stored here; it is not checked against publishInfo's own id.
	 */
	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	/**
	 * Used by MyParticipationCommendItemClickListener to open the detail screen; null until
	 * setPublishInfo is called.
	 */
	public PublishInfo getPublishInfo() {
		return publishInfo;
	}

	public void setPublishInfo(PublishInfo publishInfo) {
		this.publishInfo = publishInfo;
	}
}
