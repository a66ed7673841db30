package com.zendetro.lp.bean.common;

public class BaseResponse{

	private String msg;
	private int total;

	public String getMsg() {
		return msg;
	}
	public int getTotal() {
		return total;
	}

}
