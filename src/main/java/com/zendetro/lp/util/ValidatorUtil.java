package com.zendetro.lp.util;

import java.util.regex.Pattern;

public class ValidatorUtil {

	/**
	 * 只由字母与数字组成
	 */
	public static boolean validName(String name) {
		return Pattern.matches("^[A-Za-z0-9]+$", name);
	}

	/**
	 * 手机号码格式（与注册页的规则相同）
	 */
	public static boolean validMobileNumber(String mobile) {
		return Pattern.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$",
				mobile);
	}
}
