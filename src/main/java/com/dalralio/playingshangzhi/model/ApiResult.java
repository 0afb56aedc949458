/*
 * success defaults to false and message to an empty string, so an unfilled result reads as a
 * failure with no reason.
 */
package com.dalralio.playingshangzhi.model;

/**
 * 接口返回结果：是否成功，失败时服务器给出的原因
 */
public class ApiResult {

	/** 是否成功（"return" 为 "SUCCESS"） */
	private boolean success;
	/** 失败原因（"reason"） */
	private String message = "";

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
