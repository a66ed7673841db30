package com.zendetro.lp.bean;

import java.util.List;

public class TravelNoteBean{

	private String id;
	private String title;
	private List<Pics> imgList;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public List<Pics> getImgList() {
		return imgList;
	}

}
