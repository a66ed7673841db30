/*
 * Holds one url string with a getter only; unlike Image it is not Serializable.
 */
package com.zendetro.lp.bean;

public class ImageList{

	private String url;

	public String getUrl() {
		return url;
	}

}
