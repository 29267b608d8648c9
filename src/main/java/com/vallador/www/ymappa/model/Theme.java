/*
 * Mutable bean for one themed shop. It holds identity, contact and description text, plus a
 * coordinate pair and the distance from the current position that a caller stores.
 */
package com.vallador.www.ymappa.model;

/**
 * 主题店
 */
public class Theme {
	private String id;
	private String name;
	private String address;
	private String img;
	private String mobile;
	private String zhuti;
	private String jianjie;
	/**
	 * Coordinates default to 0.0 until set. Distance stays 0 until a caller stores one, so a 0
	 * cannot tell "not computed yet" apart from "standing at the shop".
	 */
	private double latitude;
	private double longitude;
	// 当前位置到该店的距离（米）
	private double distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
}
