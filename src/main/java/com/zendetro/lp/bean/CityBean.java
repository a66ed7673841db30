/*
 * Maps one row of the city table to a Serializable object and back. The string constants are the
 * table and column names. convertToCV turns a bean into ContentValues for an insert or update, and
 * convertToObj reads the cursor's current row into a new bean. Neither converter writes or reads
 * _id, so beans built from a cursor keep _id at 0.
 */
package com.zendetro.lp.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class CityBean implements Serializable{

	/**
	 * Column names here must match the table schema exactly, because both converters look up
	 * columns by these strings.
	 */
	public static final String TABLE_NAME = "city";
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String CITY = "city";
	public static final String BAIDUCODE = "baiduCode";
	public static final String BAIDUX = "baiduX";
	public static final String BAIDUY = "baiduY";
	public static final String PROVINCEID = "provinceId";
	public static final String PARENTCODE = "parentCode";

	private int id;
	private String city;
	private String baiduCode;
	private String baiduX;
	private String baiduY;
	private int provinceId;
	private int _id;
	private int parentCode;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBaiduCode() {
		return baiduCode;
	}
	public void setBaiduCode(String baiduCode) {
		this.baiduCode = baiduCode;
	}

	public String getBaiduX() {
		return baiduX;
	}
	public void setBaiduX(String baiduX) {
		this.baiduX = baiduX;
	}
	public String getBaiduY() {
		return baiduY;
	}
	public void setBaiduY(String baiduY) {
		this.baiduY = baiduY;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getParentCode() {
		return parentCode;
	}
	public void setParentCode(int parentCode) {
		this.parentCode = parentCode;
	}



	/**
	 * ContentValues.put boxes each int, and any String field that is null is stored as SQL NULL.
	 */
	public static ContentValues convertToCV(CityBean bean)
	{
		ContentValues value = new ContentValues();
		value.put(ID, bean.getId());
		value.put(CITY, bean.getCity());
		value.put(BAIDUCODE, bean.getBaiduCode());
		value.put(BAIDUX, bean.getBaiduX());
		value.put(BAIDUY, bean.getBaiduY());
		value.put(PROVINCEID, bean.getProvinceId());
		value.put(PARENTCODE, bean.getParentCode());
		return value;
	}
	
	/**
	 * The cursor must already be on a row. If a named column is missing, getColumnIndex returns -1
	 * and the get call fails.
	 */
	public static CityBean convertToObj(Cursor cursor)
	{

		CityBean bean = new CityBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
		bean.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
		bean.setBaiduCode(cursor.getString(cursor.getColumnIndex(BAIDUCODE)));
		bean.setBaiduX(cursor.getString(cursor.getColumnIndex(BAIDUX)));
		bean.setBaiduY(cursor.getString(cursor.getColumnIndex(BAIDUY)));
		bean.setProvinceId(cursor.getInt(cursor.getColumnIndex(PROVINCEID)));
		bean.setParentCode(cursor.getInt(cursor.getColumnIndex(PARENTCODE)));
		return bean;
	
	}
	
}
