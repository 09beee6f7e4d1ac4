/*
 * Keeps mutable static values that are shared across screens: the current soundmark with its
 * sample, word names and word links, plus maps and config names. A value written by one screen is
 * read by another; Dapeici, for example, reads soundmark, word_name and word_url when its view is
 * built.
 */
package com.zenbedor.yiya.constent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储常用字符串结构
 * 
 * 
 */
public class ConstentStrings {
	public static Date curDate;
	public static Date endDate;
	public static Map<String, String> scoreMap = new HashMap<String, String>();
	public static String curDa = "";
	//导航音标
	public static String soundmark = "";
	//导航sample_url
	public static String sample_url = "";
	//导航单字
	public static String word_name = "";
	//导航word_url
	public static String word_url = "";
	public static String vedio_path = "";
	//大配单字音标对应
	public static Map<String, String> mapWord = new HashMap<String, String>();
	//短文各段保存
	public static Map<String, String> mapWord_second = new HashMap<String, String>();
	
		
	public static String spConfig = "config.txt";
	public static String TestRes = "TestScore";
	public static String LogError = "*********************########当前工程错误#######**********************\n";
	public static String LogMesg = "*********************########当前工程信息#######**********************\n";

}
