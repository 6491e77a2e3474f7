/*
 * Stand-in for ShareSDK's Sina Weibo platform class (cn.sharesdk.sina.weibo.SinaWeibo); not the vendor's SDK.
 * Only the platform name that the account-binding screen passes on.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
