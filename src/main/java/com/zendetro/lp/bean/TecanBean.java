package com.zendetro.lp.bean;

public class TecanBean{

	private String id;
	private String name;
	private String price;
	private String imgPath;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getImgPath() {
		return imgPath;
	}

}
