/*
 * Carries one technician's profile as a serializable value object: identifiers, favourite flag,
 * portrait URL, personal details, order and review totals, three rating strings, extra key-value
 * rows and a list of album image URLs. Every value is a string or a collection of strings with a
 * plain getter and setter, so nothing here parses, copies or validates data. A setter keeps the
 * caller's list reference itself, and the getter hands that same reference back.
 */
package com.vallador.www.ymappa.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class JishiDetail implements Serializable{

	/**
	 * Fixed at 1 so serialized forms stay compatible while the field set is unchanged; serializing
	 * this object also needs the List and Map instances stored in userother and camareUrls to be
	 * serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String jishi_number;
	private String jishi_id;
	/**
	 * Kept as a string, so whatever favourite marker the data source sends is stored unchanged.
	 */
	private String isfavotite;
	private String imgUrl;
	private String userId;
	private String name;
	private String age;
	private String sex;
	private String experience;
	private String totalorder;
	private String totalPingjia;
	private String zhuanye;
	private String goutong;
	private String shoushi;
	private List<Map<String, String>> userother;// 技师自己
	private List<String> camareUrls;// 相册的地址集合

	public String getJishi_number() {
		return jishi_number;
	}
	public void setJishi_number(String jishi_number) {
		this.jishi_number = jishi_number;
	}
	public String getJishi_id() {
		return jishi_id;
	}
	public void setJishi_id(String jishi_id) {
		this.jishi_id = jishi_id;
	}
	public String getIsfavotite() {
		return isfavotite;
	}
	public void setIsfavotite(String isfavotite) {
		this.isfavotite = isfavotite;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getTotalorder() {
		return totalorder;
	}
	public void setTotalorder(String totalorder) {
		this.totalorder = totalorder;
	}
	public String getTotalPingjia() {
		return totalPingjia;
	}
	public void setTotalPingjia(String totalPingjia) {
		this.totalPingjia = totalPingjia;
	}
	public String getZhuanye() {
		return zhuanye;
	}
	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}
	public String getGoutong() {
		return goutong;
	}
	public void setGoutong(String goutong) {
		this.goutong = goutong;
	}
	public String getShoushi() {
		return shoushi;
	}
	public void setShoushi(String shoushi) {
		this.shoushi = shoushi;
	}
	public List<Map<String, String>> getUserother() {
		return userother;
	}
	public void setUserother(List<Map<String, String>> userother) {
		this.userother = userother;
	}
	public List<String> getCamareUrls() {
		return camareUrls;
	}
	public void setCamareUrls(List<String> camareUrls) {
		this.camareUrls = camareUrls;
	}
	
	/**
	 * Builds a debug string of userId, name, personal details, totals, the three ratings and both
	 * collections; jishi_number, jishi_id and isfavotite are left out. Collections print through
	 * their own toString, e.g. camareUrls holding a and b shows as camareUrls=[a, b].
	 */
	@Override
	public String toString() {
		return "JishiDetail [userId=" + userId + ", name=" + name + ", age="
				+ age + ", sex=" + sex + ", imgUrl=" + imgUrl + ", experience="
				+ experience + ", totalorder=" + totalorder + ", totalPingjia="
				+ totalPingjia + ", zhuanye=" + zhuanye + ", goutong="
				+ goutong + ", shoushi=" + shoushi + ", userother=" + userother
				+ ", camareUrls=" + camareUrls + "]";
	}
	

	
	
}
