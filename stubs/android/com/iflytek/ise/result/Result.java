// Stand-in for iFlytek's ISE demo result: the evaluated text and its total score.
package com.iflytek.ise.result;

public class Result {
	public String content;
	public float total_score;
}
