/*
 * Id and display name for one technician category, both plain strings with no checks.
 */
package com.vallador.www.ymappa.bean;

/**
 * 技师的类别（大项下的小项）
 */
public class JishiClass {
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
