package com.zendetro.lp.bean.discover;

import com.zendetro.lp.bean.Image;

import java.io.Serializable;
import java.util.List;

public class DiscoverHotel implements Serializable{

	private String id;
	private String name;
	private List<Image> imgList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public List<Image> getImgList() {
		return imgList;
	}

}
