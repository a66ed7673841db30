/*
 * Holds one goods order: ids, customer and contact phone, product name and quantity, unit price,
 * total, pay type, status, timestamps and image path, all as strings. customer, phone, price and
 * updateTime have setters only, so they cannot be read back through this class.
 */
package com.zendetro.lp.bean;

public class OrderShoppingBean{

	private String orderId;
	private String orderNo;
	private String customer;
	private String phone;
	private String productName;
	private String productNumber;
	private String price;
	private String totalMoney;
	private String payType;
	private String status;
	private String createTime;
	private String updateTime;
	private String imgPath;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
