/*
 * Holds one nearby search result: address, coordinates, city, name, phone number and uid, all set
 * only through the constructor because there are no setters. It is Serializable so it can be put
 * into a Bundle; city and uid have no getters.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;

/**
 * 周边搜索结果，放入覆盖物的 Bundle 中传递
 */
public class PoiInfos implements Serializable{

	private String addres;
	/**
	 * Latitude and longitude are kept as doubles, in the order the constructor takes them.
	 */
	private double latitude;
	private double longitude;
	private String city;
	private String name;
	private String phoneNum;
	private String uid;

	public PoiInfos(String addres, double latitude, double longitude, String city, String name, String phoneNum, String uid) {
		this.addres = addres;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.name = name;
		this.phoneNum = phoneNum;
		this.uid = uid;
	}

	public String getAddres() {
		return addres;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNum() {
		return phoneNum;
	}

}
