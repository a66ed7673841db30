/*
 * Holds one carousel entry as four plain strings (image url, name, summary and link), each with a
 * getter and setter; BannerAdView reads only the url, when it loads a page.
 */
package com.zendetro.lp.view.bannerAd;

/**
 * 轮播图的一项。由Gson按轮播图接口返回的字段名填充。
 */
public class BandEnetiy {

	private String url;// 图片地址
	private String advertisingname;// 广告名称
	private String summary;// 简介
	private String link;// 链接

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAdvertisingname() {
		return advertisingname;
	}
	public void setAdvertisingname(String advertisingname) {
		this.advertisingname = advertisingname;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
