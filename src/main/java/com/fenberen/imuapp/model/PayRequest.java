/*
 * Serializable bean that holds the fields of one payment request. Each field is a String that
 * starts as null and is read and written only through its own getter and setter, with no checks.
 * Because the class is Serializable, the whole object can travel as a single intent extra.
 */
package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * 支付请求，作为 intent 的 "payRequest" 传给 WebViewActivity
 */
public class PayRequest implements Serializable {

	private String imsi;
	private String mobileNum;
	private String songId;
	private String songDescription;
	private String productId;
	private String cpId;
	private String orderId;
	private String operate;
	private String timestamp;
	/**
	 * Signature over the other fields; this class only stores it and never computes or checks it.
	 */
	private String sig;

	/**
	 * No-argument constructor, so the fields are filled in one at a time through the setters.
	 */
	public PayRequest() {
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getMobileNum() {
		return mobileNum;
	}
	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	public String getSongId() {
		return songId;
	}
	public void setSongId(String songId) {
		this.songId = songId;
	}
	public String getSongDescription() {
		return songDescription;
	}
	public void setSongDescription(String songDescription) {
		this.songDescription = songDescription;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getCpId() {
		return cpId;
	}
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSig() {
		return sig;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}
}
