package com.zendetro.lp.bean.visit;

import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.bean.common.Voice;

import java.io.Serializable;
import java.util.List;

public class Scenic implements Serializable{

	private String id;
	private String scenicname;
	private String scenicareaname;
	private String level;
	private String latitude;
	private String longitude;
	private String addr;
	private String address;
	private String telphone;
	private String opentime;
	private String ticket;
	private String ticketPrice;
	private String backup;
	private String versionNo;
	private String resourceUrl;
	private List<Pic> pics;
	private List<Voice> voice;
	private List<Site> siteinfo;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScenicname() {
		return scenicname;
	}
	public void setScenicname(String scenicname) {
		this.scenicname = scenicname;
	}
	public String getScenicareaname() {
		return scenicareaname;
	}
	public void setScenicareaname(String scenicareaname) {
		this.scenicareaname = scenicareaname;
	}
	public String getLevel() {
		return level;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getAddr() {
		return addr;
	}
	public String getAddress() {
		return address;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getOpentime() {
		return opentime;
	}
	public String getTicket() {
		return ticket;
	}
	public String getTicketPrice() {
		return ticketPrice;
	}
	public String getBackup() {
		return backup;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public List<Pic> getPics() {
		return pics;
	}
	public List<Voice> getVoice() {
		return voice;
	}
	public List<Site> getSiteinfo() {
		return siteinfo;
	}

}
