/*
 * Holds one step_video_url string with a getter, a setter and a toString that prints the value.
 */
package com.zenbedor.yiya.bean;

class step_video {

	String step_video_url;

	public String getstep_video_url() {
		return step_video_url;
	}

	public void setstep_video_url(String step_video_url) {
		this.step_video_url = step_video_url;
	}

	@Override
	public String toString() {
		return "step_video [step_video_url=" + step_video_url + "]";
	}
	
	
}
