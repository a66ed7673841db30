/*
 * Plain Serializable holder for one scenic spot's descriptive text, coordinates and picture list.
 * Each field has a getter and setter, and nothing is checked or converted.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or renaming a
 * field makes older serialized copies unreadable.
 */
public class ScenicSpotsEntiy implements Serializable{
	
	private String ismappics;
	private String level;
	private String reserveOne ;
	private String scenicareanameeng ;
	private boolean isfilm ;
	private String scenicareaname ;
	private String addr ;
	private String scenicType ;
	private String id;
	/**
	 * Longitude and latitude are kept as text, so they must be parsed before any numeric use.
	 */
	private String longitude;
	private String latitude;
	private String opentime ;
	private String scenicname;
	private String scenicnameeng;
	/**
	 * Serializing this object needs every Pics in the list to be Serializable as well, or
	 * writeObject throws NotSerializableException.
	 */
	private List<Pics> pics;
	
	
	public String getScenicname() {
		return scenicname;
	}
	public void setScenicname(String scenicname) {
		this.scenicname = scenicname;
	}
	public String getScenicnameeng() {
		return scenicnameeng;
	}
	public void setScenicnameeng(String scenicnameeng) {
		this.scenicnameeng = scenicnameeng;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScenicareanameeng() {
		return scenicareanameeng;
	}
	public void setScenicareanameeng(String scenicareanameeng) {
		this.scenicareanameeng = scenicareanameeng;
	}
	/**
	 * The getter name is "is" plus the field name, following the bean rule for boolean properties.
	 */
	public boolean isIsfilm() {
		return isfilm;
	}
	public void setIsfilm(boolean isfilm) {
		this.isfilm = isfilm;
	}
	public String getScenicareaname() {
		return scenicareaname;
	}
	public void setScenicareaname(String scenicareaname) {
		this.scenicareaname = scenicareaname;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getScenicType() {
		return scenicType;
	}
	public void setScenicType(String scenicType) {
		this.scenicType = scenicType;
	}
	public String getIsmappics() {
		return ismappics;
	}
	public void setIsmappics(String ismappics) {
		this.ismappics = ismappics;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getReserveOne() {
		return reserveOne;
	}
	public void setReserveOne(String reserveOne) {
		this.reserveOne = reserveOne;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public List<Pics> getPics() {
		return pics;
	}
	public void setPics(List<Pics> pics) {
		this.pics = pics;
	}
	
	

}
