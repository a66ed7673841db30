package com.zendetro.lp.bean;

import java.util.List;

public class SpecialityRestaurantDes{

	private String id;
	private String name;
	private String backup;
	private String foodList;
	private String address;
	private String longitude;
	private String latitude;
	private String mobile;
	private String unit;
	private String price;
	private String cost;
	private String stock;
	private String bussinessName;
	private String business;
	private List<ImageList> imgList;
	private List<HotelStyleBean> typeList;
	private List<TecanBean> specialtiesList;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getBackup() {
		return backup;
	}
	public String getFoodList() {
		return foodList;
	}
	public String getAddress() {
		return address;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getMobile() {
		return mobile;
	}
	public String getUnit() {
		return unit;
	}
	public String getPrice() {
		return price;
	}
	public String getCost() {
		return cost;
	}
	public String getStock() {
		return stock;
	}
	public String getBussinessName() {
		return bussinessName;
	}
	public String getBusiness() {
		return business;
	}
	public List<ImageList> getImgList() {
		return imgList;
	}
	public List<HotelStyleBean> getTypeList() {
		return typeList;
	}
	public List<TecanBean> getSpecialtiesList() {
		return specialtiesList;
	}

}
