/*
 * Holds an id, a resource URL and an integer version number with getters and setters.
 */
package com.zendetro.lp.bean;

public class LongpaoEareEnetiy{

	private String id;
	private String resourceUrl;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int versionNo;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public int getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

}
