/*
 * Holds one service booking as serializable strings: contact and address, booking and service
 * times, technician id and number, coupon, actual and listed price, status, review flag, and the
 * booked service's name, shift, image and duration. Getters and setters store and return values
 * unchanged, so status, flags and money stay text, and any meaning or arithmetic is left to
 * callers.
 */
package com.vallador.www.ymappa.bean;

import java.io.Serializable;

public class Order implements Serializable{

	/**
	 * 订单对象
	 * 
	 */
	private static final long serialVersionUID = 1L;
	private String linkman;// 联系人
	private String orderNumber;// 订单号
	/**
	 * Text rather than boolean, so any marker the source supplies is kept as is; orderstatus below
	 * is likewise free text.
	 */
	private String isPingjia;// 是否已经评价
	private String jishiid;// 预约技师id
	private String yytime;// 预约时间
	private String jishiNumber;// 技师工号
	private String yyrenaddress;// 预约人住址
	private String seavertime;// 服务时间
	private String youhuiquan;// 优惠券
	/**
	 * Stored beside money as a separate string; nothing here derives one from the other or from
	 * youhuiquan.
	 */
	private String shijimoney;//实际金额
	private String orderstatus;//订单状态
	/**
	 * Separate from orderNumber; nothing here keeps the two in step.
	 */
	private String id;// 订单的id
	private String name;// 服务名称
	private String project;// 服务班次
	private String imgUrl;// 服务的图片
	private String time;// 服务的时长
	private String money;// 服务的价格
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsPingjia() {
		return isPingjia;
	}
	public void setIsPingjia(String isPingjia) {
		this.isPingjia = isPingjia;
	}
	public String getJishiid() {
		return jishiid;
	}
	public void setJishiid(String jishiid) {
		this.jishiid = jishiid;
	}
	public String getJishiNumber() {
		return jishiNumber;
	}
	public void setJishiNumber(String jishiNumber) {
		this.jishiNumber = jishiNumber;
	}
	public String getSeavertime() {
		return seavertime;
	}
	public void setSeavertime(String seavertime) {
		this.seavertime = seavertime;
	}
	public String getYouhuiquan() {
		return youhuiquan;
	}
	public void setYouhuiquan(String youhuiquan) {
		this.youhuiquan = youhuiquan;
	}
	public String getShijimoney() {
		return shijimoney;
	}
	public void setShijimoney(String shijimoney) {
		this.shijimoney = shijimoney;
	}
	
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
	public String getYytime() {
		return yytime;
	}
	public void setYytime(String yytime) {
		this.yytime = yytime;
	}
	public String getYyrenaddress() {
		return yyrenaddress;
	}
	public void setYyrenaddress(String yyrenaddress) {
		this.yyrenaddress = yyrenaddress;
	}
	public String getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	/**
	 * Returns Object's default class-name-and-hash string, so printing an Order shows none of its
	 * fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
}
