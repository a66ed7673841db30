/*
 * Serializable holder of one url string, readable through its getter only.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;

public class Image implements Serializable{

	private String url;

	public String getUrl() {
		return url;
	}

}
