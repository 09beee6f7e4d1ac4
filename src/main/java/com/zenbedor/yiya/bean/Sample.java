/*
 * Holds one sample_url string, with a plain getter, a setter and a toString that prints it.
 */
package com.zenbedor.yiya.bean;

class Sample {

	String sample_url;

	public String getSample_url() {
		return sample_url;
	}

	public void setSample_url(String sample_url) {
		this.sample_url = sample_url;
	}

	@Override
	public String toString() {
		return "Sample [sample_url=" + sample_url + "]";
	}
	
	
}
