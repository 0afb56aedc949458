/*
 * Holds the current user's profile fields; all Strings start as empty strings and newMessageCount
 * as 0, so getters on a fresh instance never give null, only after a setter was passed null.
 */
package com.dalralio.playingshangzhi.model;

/**
 * 当前用户信息；未登录时是一个空的 UserInfo
 */
public class UserInfo {

	/** 用户ID（"uid"） */
	private String userId = "";
	/** 昵称（"nickname"） */
	private String nickname = "";
	/** 头像相对路径（"avatar"） */
	private String avatar = "";
	/** 签名（"signature"） */
	private String signature = "";
	/** 等级（"level"） */
	private String level = "";
	/** 手机号（"mobile"，登录时输入的号码） */
	private String phoneNum = "";
	/** 新消息数 */
	private int newMessageCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Kept as typed at login, with no formatting or validation in this class.
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * A plain count: it starts at 0 and is only changed by setNewMessageCount, with no check on
	 * the value.
	 */
	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}
}
