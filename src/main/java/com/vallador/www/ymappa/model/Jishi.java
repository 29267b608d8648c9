/*
 * Mutable bean for one technician row. Text values, including price and rating, are kept as
 * strings, while the position and the distance from the current location are doubles. The distance
 * is filled by a caller; nothing in this class computes it.
 */
package com.vallador.www.ymappa.model;

/**
 * 技师（列表里的一行）
 */
public class Jishi {
	private String id;
	private String name;
	private String img;
	private String xingji;
	/**
	 * Price is held as text, so any numeric comparison or sort has to parse it first.
	 */
	private String price;
	private String xmname;
	private String jianjie;
	private String sex;
	private String locationdesc;
	private String totalorder;
	/**
	 * Latitude and longitude default to 0.0 until a setter runs, which is the same value as a real
	 * coordinate on the equator or the prime meridian.
	 */
	private double latitude;
	private double longitude;
	// 当前位置到技师的距离（米），没有算过时为 0
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getXingji() {
		return xingji;
	}

	public void setXingji(String xingji) {
		this.xingji = xingji;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getXmname() {
		return xmname;
	}

	public void setXmname(String xmname) {
		this.xmname = xmname;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLocationdesc(String locationdesc) {
		this.locationdesc = locationdesc;
	}

	public void setTotalorder(String totalorder) {
		this.totalorder = totalorder;
	}
}
