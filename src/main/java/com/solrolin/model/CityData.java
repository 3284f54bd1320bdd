package com.solrolin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县节点，由XmlUtil读取R.raw.china生成。
 * citys holds the children (cities of a province, districts of a city) and is the same list on
 * every call, so children are added through getCitys().
 */
public class CityData {
	private String id;//编号
	private String name;//名称
	private String pid;//所属省份编号（市）
	private String cid;//所属城市编号（区县）
	private List<CityData> citys = new ArrayList<CityData>();//下级列表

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

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List<CityData> getCitys() {
		return citys;
	}
}
