/*
 * Serializable holder for an update description: six text fields, each with a plain getter and
 * setter and no parsing.
 */
package com.zendetro.lp.bean;

import java.io.Serializable;

public class UpdateBeen implements Serializable{
	
	/**
	 * isForce is a String, not a boolean, so reading it as a flag needs a text comparison. No
	 * accepted values are set here.
	 */
	private String isForce;
	private String updatePath;
	private String versionInfo;
	private String apkPath;
	private String terminalType;
	private String updateLogs;
	
	public String getIsForce() {
		return isForce;
	}
	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
	public String getUpdatePath() {
		return updatePath;
	}
	public void setUpdatePath(String updatePath) {
		this.updatePath = updatePath;
	}
	public String getVersionInfo() {
		return versionInfo;
	}
	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
	public String getApkPath() {
		return apkPath;
	}
	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	public String getUpdateLogs() {
		return updateLogs;
	}
	public void setUpdateLogs(String updateLogs) {
		this.updateLogs = updateLogs;
	}
	
}
