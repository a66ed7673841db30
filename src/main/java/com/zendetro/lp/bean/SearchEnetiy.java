package com.zendetro.lp.bean;

import com.zendetro.lp.bean.common.Pic;

import java.util.List;

public class SearchEnetiy{

	private String id;
	private int type;
	private String name;
	private String address;
	private List<Pic> imgList;

	public String getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public List<Pic> getImgList() {
		return imgList;
	}

}
