/*
 * Holds one word_url string with a getter, a setter and a toString.
 */
package com.zenbedor.yiya.bean;

class word {

	String word_url;

	public String getword_url() {
		return word_url;
	}

	public void setword_url(String word_url) {
		this.word_url = word_url;
	}

	@Override
	public String toString() {
		return "word [word_url=" + word_url + "]";
	}
	
	
}
