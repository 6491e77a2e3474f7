/*
 * Stand-in for ShareSDK's Renren platform class (cn.sharesdk.renren.Renren); not the vendor's SDK.
 * Only the platform name that the account-binding screen passes on.
 */
package cn.sharesdk.renren;

public class Renren {

	public static final String NAME = "Renren";
}
