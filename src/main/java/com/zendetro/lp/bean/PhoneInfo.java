/*
 * Holds one mobile number string with a getter and a setter.
 */
package com.zendetro.lp.bean;

public class PhoneInfo{

	private String mobilleNumber;

	public String getMobilleNumber() {
		return mobilleNumber;
	}
	public void setMobilleNumber(String mobilleNumber) {
		this.mobilleNumber = mobilleNumber;
	}

}
