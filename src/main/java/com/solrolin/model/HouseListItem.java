package com.solrolin.model;

public class HouseListItem {
	public int id;//id
	public String img = null;//图片
	public String name = null;//名称
	public String type = null;//类型
	public String size = null;//大小
	public String info = null;//详情
	public String address =null;//地址
	public String money = null;//金额
}
