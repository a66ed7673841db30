package com.zendetro.lp.bean.common;

import java.io.Serializable;

public class Voice implements Serializable{

	private String url;

	public String getUrl() {
		return url;
	}

}
