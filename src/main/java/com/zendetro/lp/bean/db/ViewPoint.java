package com.zendetro.lp.bean.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zendetro.lp.bean.common.Voice;

import java.io.Serializable;
import java.util.List;

/**
 * 导览图上的点，保存在 view_point 或 view_point_secenic 表中，parentId 与 guideType 指向所属导览图
 */
public class ViewPoint implements Serializable{

	private String pointId;
	private String pointName;
	private int guideType;
	private String parentId;
	private String distance;
	private String url;
	private String lng;
	private String lat;
	private int x;
	private int y;
	/**当前位置到该点的实际距离*/
	private String aDistance;
	private List<Voice> scenicSubVoices;

	public String getPointId() {
		return pointId;
	}
	public String getPointName() {
		return pointName;
	}
	public void setGuideType(int guideType) {
		this.guideType = guideType;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getDistance() {
		return distance;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public String getaDistance() {
		return aDistance;
	}
	public void setaDistance(String aDistance) {
		this.aDistance = aDistance;
	}
	public List<Voice> getScenicSubVoices() {
		return scenicSubVoices;
	}

	public static ContentValues convertToCV(ViewPoint bean)
	{
		ContentValues value = new ContentValues();
		value.put("pointId", bean.pointId);
		value.put("pointName", bean.pointName);
		value.put("guideType", bean.guideType);
		value.put("parentId", bean.parentId);
		value.put("distance", bean.distance);
		value.put("url", bean.url);
		value.put("lng", bean.lng);
		value.put("lat", bean.lat);
		value.put("x", bean.x);
		value.put("y", bean.y);
		return value;
	}

	public static ViewPoint convertToObj(Cursor cursor)
	{
		ViewPoint bean = new ViewPoint();
		bean.pointId = cursor.getString(cursor.getColumnIndex("pointId"));
		bean.pointName = cursor.getString(cursor.getColumnIndex("pointName"));
		bean.guideType = cursor.getInt(cursor.getColumnIndex("guideType"));
		bean.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
		bean.distance = cursor.getString(cursor.getColumnIndex("distance"));
		bean.url = cursor.getString(cursor.getColumnIndex("url"));
		bean.lng = cursor.getString(cursor.getColumnIndex("lng"));
		bean.lat = cursor.getString(cursor.getColumnIndex("lat"));
		bean.x = cursor.getInt(cursor.getColumnIndex("x"));
		bean.y = cursor.getInt(cursor.getColumnIndex("y"));
		return bean;
	}

}
