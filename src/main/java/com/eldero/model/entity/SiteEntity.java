/*
 * Holds a site's numeric id, logo address, name and about text. The logo address and about text
 * have setters only, so this class does not hand them back.
 */
package com.eldero.model.entity;

/**
 * 站点实体类
 */
public class SiteEntity {
	private int siteId;
	private String siteLogoUrl;
	private String siteName;
	private String siteAbout;

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setSiteLogoUrl(String siteLogoUrl) {
		this.siteLogoUrl = siteLogoUrl;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSiteAbout(String siteAbout) {
		this.siteAbout = siteAbout;
	}
}
