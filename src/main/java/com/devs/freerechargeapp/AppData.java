/*
 * Holds one offer's five strings exactly as constructed: OfferWallService fills them from the
 * server's JSON, and appListAdapter reads them to build a list row.
 */
package com.devs.freerechargeapp;

/**
 * One offer of the offer wall, as the server sends it.
 */
public class AppData {

	/**
	 * appPrice is shown after "Rs ", and appIcon is a file name that appListAdapter appends to the
	 * server's upload path.
	 */
	String appName, appIcon, appPrice, downloadDesc, referLink;

	public AppData(String appName, String appIcon, String appPrice, String downloadDesc, String referLink) {
		this.appName = appName;
		this.appIcon = appIcon;
		this.appPrice = appPrice;
		this.downloadDesc = downloadDesc;
		this.referLink = referLink;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppPrice() {
		return appPrice;
	}

	public String getDownloadDesc() {
		return downloadDesc;
	}

	public String getReferLink() {
		return referLink;
	}
}
