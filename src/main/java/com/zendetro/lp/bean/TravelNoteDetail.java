package com.zendetro.lp.bean;

import com.zendetro.lp.bean.common.Pic;

import java.util.List;

public class TravelNoteDetail{

	private String backup;
	private List<Pic> imgList;
	private List<Content> contents;

	public String getBackup() {
		return backup;
	}
	public List<Pic> getImgList() {
		return imgList;
	}
	public List<Content> getContents() {
		return contents;
	}

	public static class Content {

		private String contentbackup;
		private String img;

		public String getContentbackup() {
			return contentbackup;
		}
		public String getImg() {
			return img;
		}
	}

}
