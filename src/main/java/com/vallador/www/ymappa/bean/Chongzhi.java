/*
 * Holds one recharge record as plain strings: time, top-up amount (czje), id, amount actually
 * credited (sczje) and description. Getters and setters store values unchanged, so amounts are
 * never parsed or checked and stay null until set.
 */
package com.vallador.www.ymappa.bean;

public class Chongzhi {
	private String time;// 时间
	private String czje;// 充值金额
	private String id;
	private String sczje;// 实充金额
	private String descs;// 描述

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public String getSczje() {
		return sczje;
	}

	public void setSczje(String sczje) {
		this.sczje = sczje;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCzje() {
		return czje;
	}

	public void setCzje(String czje) {
		this.czje = czje;
	}

}
