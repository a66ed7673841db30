/*
 * Serializable picture entry with an id and a url; the id has only a setter. Being Serializable
 * lets it sit inside RecommendedEntiy's picture list.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;

public class Pics implements Serializable{

	private String id;
	private String url;

	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
