/*
 * One grid cell's category: an id plus the name CategoryGridAdapter shows.
 */
package com.vallador.www.ymappa.bean;

/**
 * 小类项目（宫格里的一格）
 */
public class CategoryItem {
	private String id;
	private String name;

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
}
