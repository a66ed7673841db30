/*
 * Holds one place entry: id, name, descriptive text, cost, address, phone, praise, business name,
 * average mark, star, type name and a special text, plus lists of pictures, RestList entries and
 * strings. All values are strings or lists of them, with no logic.
 */
package com.zendetro.lp.bean;

import com.zendetro.lp.bean.common.Pic;

import java.util.List;

public class RaidersEnetiy{

	private String id;
	private String name;
	private String backup;
	private String cost;
	private String address;
	private String mobile;
	private String praise;
	private String bussinessName;
	private String avgmark;
	private String star;
	private String ifArgi;
	private String typeName;
	private String special;
	private List<Pic> imgList;
	private List<RestList> restList;
	private List<String> musteatList;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBackup() {
		return backup;
	}
	public void setBackup(String backup) {
		this.backup = backup;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * mobile has a setter but no getter.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getBussinessName() {
		return bussinessName;
	}
	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}
	public String getAvgmark() {
		return avgmark;
	}
	public void setAvgmark(String avgmark) {
		this.avgmark = avgmark;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getIfArgi() {
		return ifArgi;
	}
	public void setIfArgi(String ifArgi) {
		this.ifArgi = ifArgi;
	}
	/**
	 * typeName and special have getters but no setters, so nothing in this class fills them.
	 */
	public String getTypeName() {
		return typeName;
	}
	public String getSpecial() {
		return special;
	}
	public List<Pic> getImgList() {
		return imgList;
	}
	public void setImgList(List<Pic> imgList) {
		this.imgList = imgList;
	}
	/**
	 * The accessors for restList are spelled getRestlist and setRestlist, with a lowercase l.
	 */
	public List<RestList> getRestlist() {
		return restList;
	}
	public void setRestlist(List<RestList> restList) {
		this.restList = restList;
	}
	/**
	 * musteatList has no setter, so nothing in this class fills it.
	 */
	public List<String> getMusteatList() {
		return musteatList;
	}

}
