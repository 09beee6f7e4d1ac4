/*
 * Groups five string-to-string maps (word, sample, video, breath, step_video) and a list of word
 * names for one soundmark entry. Every field starts as an empty collection, so reads never see
 * null unless a setter is given null. Getters return the stored collections themselves, so a
 * caller that changes one changes this object, and setters replace a field with the collection
 * passed in.
 */
package com.zenbedor.yiya.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Soundmark {
	HashMap<String, String> word = new HashMap<String, String>();
	HashMap<String, String> sample = new HashMap<String, String>();
	HashMap<String, String> video = new HashMap<String,String>();
	HashMap<String, String> breath = new HashMap<String, String>();
	HashMap<String, String> step_video = new HashMap<String, String>();
	List<String> word_name =new ArrayList<String>();
	 
	
	public List<String> getword_name() {
		return word_name;
	}

	public void setword_name(List<String> word_name) {
		this.word_name = word_name;
	}

	public HashMap<String, String> getWord() {
		return word;
	}

	public void setWord(HashMap<String, String> word) {
		this.word = word;
	}

	public HashMap<String, String> getSample() {
		return sample;
	}

	public void setSample(HashMap<String, String> sample) {
		this.sample = sample;
	}

	public HashMap<String, String> getVideo() {
		return video;
	}

	public void setVideo(HashMap<String, String> video) {
		this.video = video;
	}

	public HashMap<String, String> getBreath() {
		return breath;
	}

	public void setBreath(HashMap<String, String> breath) {
		this.breath = breath;
	}

	public HashMap<String, String> getStep_video() {
		return step_video;
	}

	public void setStep_video(HashMap<String, String> step_video) {
		this.step_video = step_video;
	}

}
