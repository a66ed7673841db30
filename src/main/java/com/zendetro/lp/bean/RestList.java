/*
 * Holds one entry of RaidersEnetiy's restList with an id, a name and an image string. The
 * accessors are spelled Restid and Restimg even though the fields are restId and restImg.
 */
package com.zendetro.lp.bean;

public class RestList{

	private String restId;
	private String name;
	private String restImg;

	public String getRestid() {
		return restId;
	}
	public void setRestid(String restId) {
		this.restId = restId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRestimg() {
		return restImg;
	}
	public void setRestimg(String restImg) {
		this.restImg = restImg;
	}

}
