// Stand-in for iFlytek's speech evaluator (cloud + microphone): no microphone here, so it hears silence
// (total_score 0) unless the system property ise.total_score gives what the speaker scored; the property
// ise.error makes it report that error instead (e.g. no network).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {
	private final Map<String, String> params = new HashMap<String, String>();

	public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
		return new SpeechEvaluator();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public void startEvaluating(String text, String param, EvaluatorListener listener) {
		String category = params.getOrDefault("category", "read_syllable");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><" + category + " lan=\"cn\" type=\"study\"><rec_paper><"
				+ category + " beg_pos=\"0\" content=\"" + text + "\" end_pos=\"0\" total_score=\""
				+ System.getProperty("ise.total_score", "0") + "\"></" + category + "></rec_paper></" + category + "></xml_result>";
		String error = System.getProperty("ise.error");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error != null) listener.onError(new SpeechError(error));
			else listener.onResult(new EvaluatorResult(xml), true);
		});
	}

	public void stopEvaluating() {
	}
}
