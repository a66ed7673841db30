package com.zendetro.lp.bean.visit;

import java.io.Serializable;

public class BannerItem implements Serializable{

	private String img;
	private String link;

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}

}
