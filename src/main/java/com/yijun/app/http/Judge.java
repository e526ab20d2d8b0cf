/*
 * Checks whether a string is an 11-digit mobile number matching MOBILE; null gives false.
 */
package com.yijun.app.http;

import java.util.regex.Pattern;

public class Judge {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否为大陆手机号：1开头，第二位3到9，共11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
