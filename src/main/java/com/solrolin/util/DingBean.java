package com.solrolin.util;

public class DingBean {
	public int condition_id;//:条件id
	public String street;//:详细地址中“市”之后的部分
	public String status="0";;//:订阅状态
	public String detail_addr;//:详细地址
	public String price_min;//:价格最小值
	public String price_max;//:价格最大值
	public String end_time;//:失效时间
	public String type;//:房型
	public String renting_method;//:出租方式
	public String area_min;//:面积最小值
	public String area_max;//:面积最大值
	public String condition=null;//; 条件字符串
	public String city;//; 城市区域
}
