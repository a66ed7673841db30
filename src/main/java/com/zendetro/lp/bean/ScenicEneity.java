package com.zendetro.lp.bean;

import java.util.List;

public class ScenicEneity{

	private String id;
	private String scenicname;
	private String addr;
	private String longitude;
	private List<Pics> pics;

	public String getId() {
		return id;
	}
	public String getScenicname() {
		return scenicname;
	}
	public String getAddr() {
		return addr;
	}
	public String getLongitude() {
		return longitude;
	}
	public List<Pics> getPics() {
		return pics;
	}

}
