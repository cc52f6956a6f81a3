package com.sx.utility;

/**
 * 字符串工具类
 */
public class StringTools {

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return null或空串时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * 去掉字符串首尾空白
	 * @param str
	 * @return 去空白后的字符串，null时仍为null
	 */
	public static String toTrim(String str) {
		// Only trims, so a blank string becomes empty rather than null.
		return str == null ? null : str.trim();
	}
}
