/*
 * Holds the server root address and the relative paths of the account, search, sample and record
 * APIs as public static strings. Each path begins with a slash and HOST has no trailing slash, so
 * the two join by plain concatenation.
 */
package com.zenbedor.yiya.app;

public class Contacts {
	//服务器根地址
	public static String HOST = "https://www.app-server.example";
	//用户注册
	public static String regist = "/api/account/reg";
	//用户登录
	public static String login = "/api/account/login";
	//获取用户验证码
	public static String  Code = "/api/account/sendcode";
	//第三方登录
	public static String threelogin = "/api/account/ext";
	//完善第三方登录信息
	public static String fillinfo = "/api/account/update";
	//获取用户信息
	public static String userinfo = "/api/account/info"; 
	//查询单词音标
	public static String searchword = "/api/search/word"; 
	//用户反馈
	public static String feedback = "/api/account/feedback";
	//获取对应单词音标的大配词音标
	public static String getFile = "/api/sample/getfile";
	//用户通过验证码重置密码
	public static String updatePwd = "/api/account/resetpwd";
	//设置用户的所有单字、打配词、短文朗读文本
	public static String setAllFile = "/api/record/set";
	//获取用户设置的朗读文本(点击分配朗读)
	public static String getAllFile = "/api/record/get";
}
