/*
 * Builds the fixed filter menu list for a discover category code.
 */
package com.zendetro.lp.bean;

import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class DiscoverDataUtil {

	/**
	 * Types 0, 1 and 5 give three entries and type 4 gives one. Any other type gives an empty
	 * list, never null. In each non-empty list only the first entry starts picked; for example,
	 * type 1 picks key "1".
	 */
	public static List<FoodFilterMenu> getFoodFilterMenus(int type)
	{
		List<FoodFilterMenu> menus = new ArrayList<FoodFilterMenu>();
		switch (type) {
		case 0:
			menus.add(new FoodFilterMenu("1", "特色菜", Constants.CY4, true));
			menus.add(new FoodFilterMenu("2", "特色餐馆", Constants.CY4, false));
			menus.add(new FoodFilterMenu("", "特色小吃", Constants.CY01, false));
			break;
		case 1:
			menus.add(new FoodFilterMenu("1", "特色酒店", Constants.EY1, true));
			menus.add(new FoodFilterMenu("2", "星级酒店", Constants.EY1, false));
			menus.add(new FoodFilterMenu("3", "快捷酒店", Constants.EY1, false));
			break;
		case 4:
		      menus.add(new FoodFilterMenu("", "推荐路线", Constants.BY00001, true));
		      break;
		case 5:
			menus.add(new FoodFilterMenu("0", "土特产品", Constants.DY00004, true));
			menus.add(new FoodFilterMenu("1", "购物商店", Constants.DY1, false));
			menus.add(new FoodFilterMenu("2", "易县特色馆", Constants.DY1, false));
			break;
			              
		}
		return menus;
	}
	
}
