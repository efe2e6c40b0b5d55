// Stand-in for the maker's sharing library (can't be had): what is shared.
package com.solrano.share.bean;

import java.util.List;

public class ShareBean {
	public int Style;
	public String targetUrl;
	public String appName;
	public String title;
	public String text;
	public String imageUrl;
	public List<String> imageUrls;
	public byte[] bmp;
}
