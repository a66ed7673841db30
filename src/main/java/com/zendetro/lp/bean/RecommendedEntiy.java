/*
 * Holds one recommended item, with id, subject name, price as a string, reserveOne and a list of
 * Pics pictures. The class and its Pics elements are both Serializable, so the elements do not
 * block serialising the whole object.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendedEntiy implements Serializable{

	private String id;
	private String subjectname;
	/**
	 * Kept as a string; nothing here parses it as a number.
	 */
	private String price;
	private String reserveOne;
	private List<Pics> piclist;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubjectname() {
		return subjectname;
	}
	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getReserveOne() {
		return reserveOne;
	}
	public void setReserveOne(String reserveOne) {
		this.reserveOne = reserveOne;
	}
	public List<Pics> getPiclist() {
		return piclist;
	}
	public void setPiclist(List<Pics> piclist) {
		this.piclist = piclist;
	}

}
