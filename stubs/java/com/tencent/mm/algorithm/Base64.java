/*
 * Stand-in for the WeChat SDK's Base64 helper (com.tencent.mm.algorithm.Base64); not the vendor's
 * SDK. Hands on to android.util.Base64.
 */
package com.tencent.mm.algorithm;

public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
