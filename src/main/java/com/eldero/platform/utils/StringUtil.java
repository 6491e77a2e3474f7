/*
 * Converts ASCII text to its full-width Unicode forms.
 */
package com.eldero.platform.utils;

public class StringUtil {

	/**
	 * 半角字符转为全角，使 TextView 中的文字换行整齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII shifts into the full-width block, e.g. 'A' 65 becomes 65313,
				// 'Ａ'; the space alone maps to the ideographic space 12288.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
