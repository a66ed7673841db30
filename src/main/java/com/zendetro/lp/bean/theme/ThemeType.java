package com.zendetro.lp.bean.theme;

public class ThemeType{

	private String typename;

	public String getTypename() {
		return typename;
	}

}
