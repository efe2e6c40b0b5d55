/*
 * Plain data holder for one filter tab; the constructor copies title, category, keyid and icon
 * into public fields that callers read directly.
 */
package com.solrano.sx.bean;

/** One filter tab of the main topic list: title, category, keyid (typeid / bibleanswer) and icon. */
public class FilterItemInfo {
	public String title;
	public int category;
	public int keyid;
	public int icon;

	public FilterItemInfo(String key, String title, int category, int keyid, int icon) {
		this.title = title;
		this.category = category;
		this.keyid = keyid;
		this.icon = icon;
	}
}
