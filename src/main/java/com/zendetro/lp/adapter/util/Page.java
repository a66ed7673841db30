/*
 * Holds a page number that starts at 1, with setPageStart to reset it and addpage to advance it,
 * and returns it as a string ready for a request parameter.
 */
package com.zendetro.lp.adapter.util;

/**
 * 分页页码，从第1页开始
 */
public class Page {

	private int page = 1;

	/**
	 * 回到第1页
	 */
	public void setPageStart() {
		page = 1;
	}

	/**
	 * 下一页
	 */
	public void addpage() {
		page++;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getCurrentPage() {
		return String.valueOf(page);
	}
}
