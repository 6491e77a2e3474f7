/*
 * Static text helpers: one turns null into a trimmed string, one maps a missing or error response
 * to "outime", and calNum weights a character count. In calNum each char costs 2 if isBigEletter
 * or isChineseChar flags it, and 1 otherwise.
 */
package com.eldero.util;

import java.io.UnsupportedEncodingException;

/**
 * 
  * @ClassName: OffLineStringUtil
 */
public class OffLineStringUtil {
	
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
		// Null, blank and any text containing "errorCode" all become the literal "outime", so the
		// result is never null.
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
				// Example: "Ab中" gives 2 + 1 + 2 = 5.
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
	public static boolean isChineseChar(char ch)
			throws UnsupportedEncodingException {
		// Any char needing more than one GBK byte counts as wide. Throws if the runtime lacks GBK.
		return String.valueOf(ch).getBytes("GBK").length > 1;
	}
	/**
	 * 
	* @Title: isBigEletter
	* @Description: 判断是否是大写字母
	 */
	private static boolean isBigEletter(char ch)
			throws UnsupportedEncodingException {
		// Only ASCII A–Z match.
		return String.valueOf(ch).matches("[A-Z]");
	}

}
