/*
 * Plain data holder for one saved contact address. The address list parser fills it and the list
 * screen reads it back through the getters.
 */
package com.vallador.www.ymappa.model;

/**
 * 用户的联系地址
 */
public class Address {
	private String id;
	private String name;
	/**
	 * Filled from the server's "mobile" key when the address list is parsed.
	 */
	private String phone;
	private String address;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
