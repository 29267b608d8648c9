/*
 * A technician row's data that also acts as a comparator, so any instance can sort a list of
 * technicians by distance from nearest to farthest.
 */
package com.vallador.www.ymappa.bean;

import java.util.Comparator;

/**
 * 列表里的一个技师；自身也是按距离从近到远排序的比较器
 */
public class JiShi implements Comparator<JiShi> {
	private String id;
	private String name;
	private String imgurl;
	private String level;// 星级
	/**
	 * Kept as strings; ZudiAdapter adds the 星 and 元 suffixes to level and money when showing them.
	 */
	private String money;
	private String project;
	private double longitude;
	private double latitude;
	private double distance;// 到当前位置的距离，米

	/**
	 * Reads only the two arguments, never this; equal distances compare as 0, and 800 sorts before
	 * 1500.
	 */
	@Override
	public int compare(JiShi lhs, JiShi rhs) {
		return Double.compare(lhs.distance, rhs.distance);
	}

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
