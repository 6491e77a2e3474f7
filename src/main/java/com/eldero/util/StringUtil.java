/*
 * Same helpers as OffLineStringUtil, except that isChineseChar is private here. calNum charges 2
 * per uppercase ASCII letter or multi-byte GBK char and 1 per other char, and requestResult maps
 * null, blank or "errorCode" text to "outime".
 */
package com.eldero.util;

import java.io.UnsupportedEncodingException;

/**
 * 
  * @ClassName: StringUtil
 */
public class StringUtil {
	
	/**
	 * 
	  * @Title: changNullToString
	  * @Description:  将空字符串变成""
	 */
	public static String changNullToString(String strValue) {
		if (strValue == null) {
			strValue = "";
		}
		return strValue.trim();
	}
	
	/**
	 * 
	  * @Title: requestResult
	  * @Description: 返回页面不正确的处理。
	 */
	public static String requestResult(String json)
	{
		// The "errorCode" check runs on the untrimmed text; only the blank test trims.
		if (json == null || json.contains("errorCode")||"".equals(json.trim()))
		{
			json = "outime";
		}else{
			json = json.trim();
		}
		return json;
	}
	
	/*
	 * 计算输入框内的文字长度，对于中文、中文符号、英文大写字母，算两个字。 对于其他符号，算一个字
	 */
	public static int calNum(CharSequence orignal)
			throws UnsupportedEncodingException {
		int tempSum = 0;
		if (orignal != null && orignal.length() > 0) {
			for (int i = 0, len = orignal.length(); i < len; i++) {
				char ch = orignal.charAt(i);
				// Example: "AB," gives 2 + 2 + 1 = 5, since the ASCII comma is a single GBK byte.
				if (isBigEletter(ch)||isChineseChar(ch)) {
					tempSum += 2;
				} else {
					tempSum += 1;
				}
			}
		}
		return tempSum;
	}
	/**
	 * 
	* @Title: isChineseChar
	* @Description: 判断是否是中文符号
	 */
	private static boolean isChineseChar(char ch)
			throws UnsupportedEncodingException {
		// A single char is encoded, so each half of a surrogate pair is tested on its own.
		return String.valueOf(ch).getBytes("GBK").length > 1;
	}
	/**
	 * 
	* @Title: isBigEletter
	* @Description: 判断是否是大写字母
	 */
	private static boolean isBigEletter(char ch)
			throws UnsupportedEncodingException {
		return String.valueOf(ch).matches("[A-Z]");
	}

}
