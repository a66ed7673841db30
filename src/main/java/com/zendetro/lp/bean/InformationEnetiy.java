/*
 * Carries an information item's id, title, content, author name, time, place and image URL list.
 * An entry can instead hold just a drawable resource id, set through the int constructor, with
 * every string left null.
 */
package com.zendetro.lp.bean;

import java.util.List;

public class InformationEnetiy{

	private String id;
	private String title;
	private String content;
	private String name;
	private String time;
	private String place;
	private List<String> imgurllist;
	private int drawable;

	public InformationEnetiy() {
	}

	/**
	 * Sets only drawable, which has no setter; with the no-argument constructor drawable stays 0.
	 */
	public InformationEnetiy(int drawable) {
		this.drawable = drawable;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public List<String> getImgurllist() {
		return imgurllist;
	}
	public void setImgurllist(List<String> imgurllist) {
		this.imgurllist = imgurllist;
	}
	public int getDrawable() {
		return drawable;
	}

}
