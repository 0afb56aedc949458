/*
 * Null-or-empty string test used by the other helpers.
 */
package com.dalralio.playingshangzhi.parser;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * null或""为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
