package com.solrolin.util;

/**
 * 搜索条件 价格范围数据实体类
 */
public class SearchMoneyBean {
	/**
	 * Both bounds default to 0 when not set.
	 */
	public int id;
	public int start_money;// 最低金额
	public int end_money;// 最高金额
}
