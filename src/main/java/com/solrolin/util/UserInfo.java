/*
 * Plain holder for one user's profile and login fields, with no behaviour of its own. The first
 * nine string fields start empty, the other six start null, islogin starts false and every numeric
 * field starts at zero.
 */
package com.solrolin.util;

/**
 * 全局用户基础信息，登录后可确认使用数据
 */
public class UserInfo {
	public String uid = "";
	public boolean islogin = false;
	public String user_login = "";
	public String user_pass = "";
	public String user_name = "";
	public String nice_name = "";
	public String phone = "";
	public String user_email = "";
	public String user_url = "";
	public String avatar = "";
	public int sex = 0;
	public int age = 0;
	public String signature;
	public String last_login_ip;
	public int last_login_time;
	public int create_time;
	public double min_salary;
	public double max_salary;
	public String job;
	public String hobby;
	public int user_status;
	public int score;
	public String user_activation_key;
	public int user_type;
	public String birthday;
}
