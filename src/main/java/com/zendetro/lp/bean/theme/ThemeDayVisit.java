/*
 * Holds one day of a themed trip as lists of scenic spots, food places, hotels and shops, plus a
 * spare text field, and builds a readable route string from the scenic spot names. It implements
 * Serializable, so Java serialization also needs every element type it holds to be serializable.
 */
package com.zendetro.lp.bean.theme;

import android.text.TextUtils;

import com.zendetro.lp.bean.discover.DiscoverFood;
import com.zendetro.lp.bean.discover.DiscoverHotel;
import com.zendetro.lp.bean.discover.DiscoverShop;
import com.zendetro.lp.bean.visit.Scenic;

import java.io.Serializable;
import java.util.List;

public class ThemeDayVisit implements Serializable{
	private List<Scenic> scenicList;
	private List<DiscoverFood> foodList;
	private List<DiscoverHotel> hotelList;
	private List<DiscoverShop> shopList;
	/**备用字段*/
	private String travelbackup;

	/**景区列表*/
	public List<Scenic> getScenicList() {
		return scenicList;
	}
	public void setScenicList(List<Scenic> scenicList) {
		this.scenicList = scenicList;
	}

	/**餐厅列表*/
	public List<DiscoverFood> getFoodList() {
		return foodList;
	}
	public void setFoodList(List<DiscoverFood> foodList) {
		this.foodList = foodList;
	}
	
	/**酒店列表*/
	public List<DiscoverHotel> getHotelList() {
		return hotelList;
	}
	public void setHotelList(List<DiscoverHotel> hotelList) {
		this.hotelList = hotelList;
	}
	
	/**特产列表*/
	public List<DiscoverShop> getShopList() {
		return shopList;
	}
	public void setShopList(List<DiscoverShop> shopList) {
		this.shopList = shopList;
	}

	public String getTravelbackup() {
		return travelbackup;
	}
	public void setTravelbackup(String travelbackup) {
		this.travelbackup = travelbackup;
	}

	/**
	 * 获取每天的游览线路（景区名以"-"连接）
	 */
	public String getDayLineStr(int typeType){
		StringBuilder lineStr = new StringBuilder();
		if(scenicList==null||scenicList.isEmpty()){
			return lineStr.toString();
		}
		for(int i=0;i<scenicList.size();i++){
			 String scenicName = scenicList.get(i).getScenicareaname();
			// The separator goes before every entry except the first, so the result never starts
			// or ends with "-".
			if(i!=0){lineStr.append("-");}
			if(!TextUtils.isEmpty(scenicName)){
				lineStr.append(scenicName);
			}else{
				lineStr.append("");
			}
		}
		return lineStr.toString();
	}
}
