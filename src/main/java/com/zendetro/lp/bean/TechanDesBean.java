/*
 * Two private string fields with no constructor or accessors.
 */
package com.zendetro.lp.bean;

public class TechanDesBean {
	private String id;
	private String backup;
}
