/*
 * Read-only room-type record holding an image path, a name, a price and an id, all as strings; the
 * class has no setters.
 */
package com.zendetro.lp.bean;

public class HotelStyleBean{

	private String imgPath;
	private String typename;
	private String typeprice;
	private String typeid;

	public String getImgPath() {
		return imgPath;
	}
	public String getTypename() {
		return typename;
	}
	public String getTypeprice() {
		return typeprice;
	}
	public String getTypeid() {
		return typeid;
	}

}
