/*
 * Holds one breath_url string with a getter, a setter and a toString that prints it.
 */
package com.zenbedor.yiya.bean;

class breath {

	String breath_url;

	public String getbreath_url() {
		return breath_url;
	}

	public void setbreath_url(String breath_url) {
		this.breath_url = breath_url;
	}

	@Override
	public String toString() {
		return "breath [breath_url=" + breath_url + "]";
	}
	
	
}
