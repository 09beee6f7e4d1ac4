/*
 * Two static json2Map overloads, for a JSONObject or string; neither touches the map.
 */
package com.zenbedor.yiya.parser;

import java.util.Map;

import org.json.JSONObject;

public class JsonParser {
	public static void json2Map(JSONObject json,Map m){

	}
	public static void json2Map(String json,Map m){
		
		
	}
}
