/*
 * Holds the new-version details parsed from the server's system object; all four strings start
 * null and each getter returns null until its setter has run.
 */
package com.dalralio.playingshangzhi.model;

/**
 * 新版本信息（"system" 对象）
 */
public class AppInfo {

	/** 应用ID（"appid"） */
	private String appId;
	/** 新版本下载地址（"link"） */
	private String downloadUrl;
	/** 更新说明（"notice"） */
	private String description;
	/** 版本号（"version"） */
	private String version;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Kept as a String; CommonUtils.getVersionCode gives an int, so comparing the two needs a
	 * conversion.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
