/*
 * Static lookups over a map of Soundmark entries keyed by string. Each lookup walks the key set
 * and reads a field from every entry it visits, not only the matching one. It returns the value
 * for the entry whose key equals the requested key, or null when no key matches. parseDateByUrl
 * instead passes every entry's video URL to a callback.
 */
package com.zenbedor.yiya.utils;

import android.util.Log;

import com.zenbedor.yiya.adapter.MyCallback;
import com.zenbedor.yiya.bean.Soundmark;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapUtil {
	/**
	 * Returns the entry's "video_url", or null if the key is absent or the map is empty. Every
	 * entry visited before the match must have a non-null video map.
	 */
	public static String getVideoUrl(HashMap<String,Soundmark> studyFile, String key){
		Iterator it = studyFile.keySet().iterator();
		while(it.hasNext()){
			String keys = (String) it.next();
			LogUtils.e(keys + " "+ studyFile.get(keys));
			Soundmark sounds = studyFile.get(keys);
			String toVideo = sounds.getVideo().get("video_url");
			Log.d("wly", "啥情况-----" + toVideo);
			if(keys.equals(key)) return toVideo;
			
		}	
		
		
		return null;
		
	}
	/**
	 * Same scan as getVideoUrl but returns the entry's "sample_url". Every entry visited before the
	 * match must have a non-null sample map.
	 */
	public static String getMp3Url(HashMap<String,Soundmark> studyFile, String key){
		Iterator it = studyFile.keySet().iterator();
		while(it.hasNext()){
			String keys = (String) it.next();
			Soundmark sounds = studyFile.get(keys);
			String urlString = sounds.getSample().get("sample_url");
			if(keys.equals(key)) return urlString;
		}
		return null;
		
	}
	
	/**
	 * Returns the matching entry's word_name list, or null if no key matches; getword_name is
	 * still called on each entry visited before the match.
	 */
	public static List<String> getWord(HashMap<String,Soundmark> studyFile, String key){
		Iterator it = studyFile.keySet().iterator();
		while(it.hasNext()){
			String keys = (String) it.next();
			Soundmark sounds = studyFile.get(keys);
			List<String> word = sounds.getword_name();
			
			if(keys.equals(key)) return word;
		}
		return null;
	}
	
	/**
	 * Builds a new name-to-URL map for each visited entry by looking up every name from
	 * getword_name in that entry's getWord() map, and returns the map built for the matching key,
	 * or null.
	 */
	public static Map<String, String> getWordUrl(HashMap<String,Soundmark> studyFile, String key){
		Iterator it = studyFile.keySet().iterator();
		Map<String, String> wordMap;
		while(it.hasNext()){
			String keys = (String) it.next();
			// A fresh map per entry means the returned map holds only the matching entry's words.
			wordMap = new HashMap<String, String>();
			Soundmark sounds = studyFile.get(keys);
			List<String> word = sounds.getword_name();
			for (int i = 0; i < word.size(); i++) {
				String wordUrl = sounds.getWord().get(word.get(i) + "");
				sounds.getWord().put(word.get(i), wordUrl);
				wordMap.put(word.get(i), wordUrl);
			}
			if(keys.equals(key)) return wordMap;
		}
		return null;
	}
	
	/**
	 * Invokes in.parseDate once per entry, in the HashMap's unspecified key order, and always
	 * returns null; an empty map means no callback.
	 */
	public static String parseDateByUrl(HashMap<String,Soundmark> studyFile, MyCallback in){
		Iterator it = studyFile.keySet().iterator();
		while(it.hasNext()){
			String keys = (String) it.next();
			Soundmark sounds = studyFile.get(keys);
			String toVideo = sounds.getVideo().get("video_url");
			Log.e("wly", "是一个还是好多个啊-------------------------" + toVideo) ;
			in.parseDate(toVideo);
			
		}	
		
		
		return null;
	}
	
	

}
