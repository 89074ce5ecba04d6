/*
 * Plain bean for one region in a country/province/city/district hierarchy, where each region
 * points to its parent through pid. It only has getters and setters and does no parsing of its
 * own.
 */
package com.zaldevo.imooc.logic.model;

/**
 * 地区（国家/省/市/区）
 */
public class MCAddressModel {

	/**
	 * The value that child regions store in their pid to name this region as their parent.
	 */
	private int id;
	private String name;
	private String subname;
	private int pid;// 上级地区id
	private String type;// country/province/city/district
	private String pinyin;
	private int areano;
	private int od;// 排序

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getAreano() {
		return areano;
	}

	public void setAreano(int areano) {
		this.areano = areano;
	}

	public int getOd() {
		return od;
	}

	public void setOd(int od) {
		this.od = od;
	}
}
