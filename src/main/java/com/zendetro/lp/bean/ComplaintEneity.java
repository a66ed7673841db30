/*
 * Holds a name and a mobile string with getters only; nothing in this class sets them.
 */
package com.zendetro.lp.bean;

public class ComplaintEneity{

	private String name;
	private String mobile;

	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}

}
