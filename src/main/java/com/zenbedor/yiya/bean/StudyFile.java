/*
 * Wraps a map from string keys to Soundmark entries; the map stays null until setDate is called.
 */
package com.zenbedor.yiya.bean;

import java.util.HashMap;

public class StudyFile {
	HashMap<String, Soundmark> date;

	public HashMap<String, Soundmark> getDate() {
		return date;
	}

	public void setDate(HashMap<String, Soundmark> date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "StudyFile [date=" + date + "]";
	}
	

	
}
