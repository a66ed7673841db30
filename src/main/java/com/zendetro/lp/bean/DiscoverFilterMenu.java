/*
 * Describes one filter menu entry with a type, a title, an endpoint code and a selected flag. Only
 * the selected flag can change after construction.
 */
package com.zendetro.lp.bean;

/**
 * 筛选菜单项：type 为类型参数，title 为显示名称，url 为接口编码，picked 为是否选中
 */
public class DiscoverFilterMenu {

	private String type;
	private String title;
	private String url;
	private boolean picked;

	public DiscoverFilterMenu() {

	}

	/**
	 * The parameters map in order: key to type, text to title, value to url.
	 */
	public DiscoverFilterMenu(String key, String text, String value, boolean picked) {
		this.type = key;
		this.title = text;
		this.url = value;
		this.picked = picked;
	}

	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public boolean getPicked() {
		return picked;
	}
	public void setPicked(boolean picked) {
		this.picked = picked;
	}

}
