/*
 * Plain string holder for one coupon; YueMoQuanAdapter adds the 元 suffix to money and a validity
 * prefix to time.
 */
package com.vallador.www.ymappa.bean;

/**
 * 一张约摩券
 */
public class Yuemoquan {
	private String id;
	private String project;// 适用项目
	private String money;// 面额
	private String time;// 到期时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
