/*
 * Holds one review as four plain strings with no parsing or checks.
 */
package com.vallador.www.ymappa.bean;

/**
 * 一条用户评价
 */
public class Pingjia {
	private String lever;// 星级
	private String phoneNumber;// 评价人
	private String text;
	/**
	 * Stored as text, so any formatting of the time is up to whoever fills it.
	 */
	private String time;

	public String getLever() {
		return lever;
	}

	public void setLever(String lever) {
		this.lever = lever;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
