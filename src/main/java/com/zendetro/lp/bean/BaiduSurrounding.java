/*
 * Holds one nearby-place record, with id, name, address, phone, picture list and the strings table
 * and backup, all as plain getters and setters with no logic.
 */
package com.zendetro.lp.bean;

import com.zendetro.lp.bean.common.Pic;

import java.util.List;

public class BaiduSurrounding{

	private String id;
	private String name;
	private String address;
	private String table;
	private String backup;
	private String tel;
	/**
	 * Stays null until setImglist is called; the class creates no default list.
	 */
	private List<Pic> imglist;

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getBackup() {
		return backup;
	}
	public void setBackup(String backup) {
		this.backup = backup;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public List<Pic> getImglist() {
		return imglist;
	}
	public void setImglist(List<Pic> imglist) {
		this.imglist = imglist;
	}

}
