/*
 * Plain holder for one theme shop project; ProjectListAdapter shows the name, haoshi as minutes
 * and the price in yuan.
 */
package com.vallador.www.ymappa.bean;

/**
 * 主题店的项目
 */
public class ThemeProject {
	private String id;
	private String name;
	private String img;
	private String price;
	/**
	 * Minutes, going by the label ProjectListAdapter builds around it.
	 */
	private String haoshi;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHaoshi() {
		return haoshi;
	}

	public void setHaoshi(String haoshi) {
		this.haoshi = haoshi;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
