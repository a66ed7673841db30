/*
 * Describes one guide map: its type, pixel size, version and the corners of its geographic
 * rectangle. It converts this data to and from rows of guide_info or guide_info_secenic. The
 * ViewPoint list is held only in memory because convertToCV does not write it. GuideInfoSql stores
 * and reloads the points in separate tables, linked by id and guideType.
 */
package com.zendetro.lp.bean.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class GuideInfo implements Serializable{

	
	/**
	 * Both table names use the same column constants below, so one converter serves either table.
	 */
	public static final String TABLE_NAME = "guide_info";
	public static final String TABLE_NAME_SECENIC = "guide_info_secenic";
	
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String GUIDETYPE = "guideType";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String VERSION = "version";
	public static final String TOPLEFTLNG = "topLeftLng";
	public static final String TOPLEFTLAT = "topLeftLat";
	public static final String BOTTOMRIGHTLNG = "bottomRightLng";
	public static final String BOTTOMRIGHTLAT = "bottomRightLat"; 
	
	/**
	 * _id is the autoincrement row key. Neither converter touches it, so beans read back keep 0
	 * here.
	 */
	private int _id;
	private String id;
	private int guideType;
	private int height;
	private int width;
	
	/**
	 * Filled from JSON by Gson, or set after a separate point query. It is null when no points are
	 * present.
	 */
	private List<ViewPoint> points;
	private String version;
	/**
	 * Corner coordinates are strings copied from the JSON rect block and kept as text to match the
	 * TEXT columns.
	 */
	private String topLeftLng;
	private String topLeftLat;
	private String bottomRightLng;
	private String bottomRightLat;
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getGuideType() {
		return guideType;
	}

	public void setGuideType(int guideType) {
		this.guideType = guideType;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public List<ViewPoint> getPoints() {
		return points;
	}

	public void setPoints(List<ViewPoint> points) {
		this.points = points;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTopLeftLng() {
		return topLeftLng;
	}

	public void setTopLeftLng(String topLeftLng) {
		this.topLeftLng = topLeftLng;
	}

	public String getTopLeftLat() {
		return topLeftLat;
	}

	public void setTopLeftLat(String topLeftLat) {
		this.topLeftLat = topLeftLat;
	}

	public String getBottomRightLng() {
		return bottomRightLng;
	}

	public void setBottomRightLng(String bottomRightLng) {
		this.bottomRightLng = bottomRightLng;
	}

	public String getBottomRightLat() {
		return bottomRightLat;
	}

	public void setBottomRightLat(String bottomRightLat) {
		this.bottomRightLat = bottomRightLat;
	}

	/**
	 * Leaving out _id lets SQLite assign a new key on each insert. Because GuideInfoSql deletes
	 * the old row first, downloading a guide again gives it a fresh _id.
	 */
	public static ContentValues convertToCV(GuideInfo bean)
	{
		ContentValues value = new ContentValues();
		
		value.put(ID, bean.getId());
		value.put(GUIDETYPE, bean.getGuideType());
		value.put(HEIGHT, bean.getHeight());
		value.put(WIDTH, bean.getWidth());
		
		value.put(VERSION, bean.getVersion());
		value.put(TOPLEFTLNG, bean.getTopLeftLng());
		value.put(TOPLEFTLAT, bean.getTopLeftLat());
		value.put(BOTTOMRIGHTLNG, bean.getBottomRightLng());
		value.put(BOTTOMRIGHTLAT, bean.getBottomRightLat());
		
		return value;
	}
	
	/**
	 * The cursor must be on a row of one of the two guide tables. Each column is looked up by
	 * name, so column order in the query does not matter.
	 */
	public static GuideInfo convertToObj(Cursor cursor)
	{
		GuideInfo bean = new GuideInfo();
		
		cursor.getString(cursor.getColumnIndex(ID));
		bean.setId(cursor.getString(cursor.getColumnIndex(ID)));
		bean.setGuideType(cursor.getInt(cursor.getColumnIndex(GUIDETYPE)));
		bean.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT)));
		bean.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH)));
		
		bean.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
		bean.setTopLeftLng(cursor.getString(cursor.getColumnIndex(TOPLEFTLNG)));
		bean.setTopLeftLat(cursor.getString(cursor.getColumnIndex(TOPLEFTLAT)));
		bean.setBottomRightLng(cursor.getString(cursor.getColumnIndex(BOTTOMRIGHTLNG)));
		bean.setBottomRightLat(cursor.getString(cursor.getColumnIndex(BOTTOMRIGHTLAT)));
		
		return bean;
	}
	
}
