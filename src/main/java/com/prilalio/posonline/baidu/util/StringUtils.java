package com.prilalio.posonline.baidu.util;

public class StringUtils {

	/**
	 * 把字符串中的空白（空格、制表符、回车、换行）连续的一段替换为replacement。
	 */
	public static String replaceBlank(String str, String replacement) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("\\s+", replacement);
	}
}
