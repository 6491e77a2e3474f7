/*
 * Stand-in for ShareSDK's Tencent Weibo platform class (cn.sharesdk.tencent.weibo.TencentWeibo); not the vendor's SDK.
 * Only the platform name that the account-binding screen passes on.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
