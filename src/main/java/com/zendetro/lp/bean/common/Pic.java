package com.zendetro.lp.bean.common;

import java.io.Serializable;

public class Pic implements Serializable{

	private String url;
	private String link;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLink() {
		return link;
	}

}
