package com.zendetro.lp.bean;

import com.zendetro.lp.bean.common.Pic;

import java.util.List;

public class YuleEnetiy{

	private String id;
	private String name;
	private String cost;
	private List<Pic> imgList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCost() {
		return cost;
	}
	public List<Pic> getImgList() {
		return imgList;
	}

}
