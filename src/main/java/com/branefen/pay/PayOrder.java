/*
 * Holds the order a game hands to userPay, which sends each field as a parameter of the pay page.
 */
package com.branefen.pay;

public class PayOrder {
	/**
	 * Sent as String.valueOf(amount), so an amount of 6 arrives as "6.0".
	 */
	private float amount;
	/**
	 * Passed through to the pay page unchanged.
	 */
	private String ext;
	private String payDesc;
	private String payTitle;
	private String serverId;
	/**
	 * Sent under the parameter name payType.
	 */
	private String paytype;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	public String getPayTitle() {
		return payTitle;
	}

	public void setPayTitle(String payTitle) {
		this.payTitle = payTitle;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
}
