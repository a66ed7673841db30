/*
 * Subclass of DiscoverFilterMenu that adds string constants and passes key, text, value and the
 * picked flag straight to the parent constructor.
 */
package com.zendetro.lp.bean;

public class FoodFilterMenu extends DiscoverFilterMenu{

	public static final String FOOD_FILTER_MENU_INDISPENSABLE = "indispensable";
	public static final String FOOD_FILTER_MENU_SENSONAL = "sensonal";
	public static final String FOOD_FILTER_MENU_NEAR = "near";
	public static final String FOOD_FILTER_MENU_ALL = "all";
	
	
	public FoodFilterMenu(){
		
	}
	
	public FoodFilterMenu(String key, String text, String value, boolean picked) {
		super(key, text, value, picked);
	}
	
}
