/*
 * Turns a JSON object whose keys name soundmarks into Soundmark objects, stored in a
 * caller-supplied map under the same keys. StudyJsonPars walks the top-level keys and hands each
 * nested object to jsonObject2Soundmark. That method copies the string values of the sample,
 * video, breath, step_video and word sections into the Soundmark's matching maps, and records the
 * word keys as its word name list. A JSONException is printed and parsing moves on to the next
 * key.
 */
package com.zenbedor.yiya.parser;

import com.zenbedor.yiya.bean.Soundmark;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.LogUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyJsonParser {
	/**
	 * The raw map is filled in place, and an existing entry with the same key is replaced.
	 */
	public static void StudyJsonPars(JSONObject src, Map objective) {
		LogUtils.e(ConstentStrings.LogError + "\n" + src.length());
		Iterator<String> iterator = src.keys();
		while (iterator.hasNext()) {
			// 得到主键
			String key = iterator.next();
			// 根据主键分装成不同的soundmark
			try {
				// A value that is not a JSON object throws ClassCastException, which is not caught
				// here and leaves the method.
				JSONObject jsb = (JSONObject) src.get(key);
				Soundmark soundmark = new Soundmark();
				// Both branches make the same call, so "i:" is parsed like every other key.
				if (key.equals("i:")) {
					jsonObject2Soundmark(jsb, soundmark);
				} else {
					jsonObject2Soundmark(jsb, soundmark);
				}
				// The entry is stored even when jsonObject2Soundmark stopped early, because that
				// method catches its own JSONException; such a Soundmark holds only the sections
				// copied before the failure.
				objective.put(key, soundmark);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/** 把json转换成soundmark */
	private static void jsonObject2Soundmark(JSONObject src, Soundmark soundmark) {
		try {
			// src.get throws JSONException when a section is absent, so all five sections must be
			// present before any of them is copied.
			JSONObject sampleJsb = (JSONObject) src.get("sample");
			// 将素材的主键
			JSONObject videoJsb = (JSONObject) src.get("video");
			// 将视频的主键
			JSONObject breathJsb = (JSONObject) src.get("breath");
			// 将气流的主键
			JSONObject step_videoJsb = (JSONObject) src.get("step_video");
			// 将教学视频的主键
			JSONObject wordJsb = (JSONObject) src.get("word");// 将教学音频的主键
			Iterator<String> iteratorS = sampleJsb.keys();
			Iterator<String> iteratorV = videoJsb.keys();
			Iterator<String> iteratorB = breathJsb.keys();
			Iterator<String> iteratoStep = step_videoJsb.keys();
			Iterator<String> iteratorW = wordJsb.keys();
			LogUtils.e(ConstentStrings.LogMesg + soundmark.getSample());
			while (iteratorS.hasNext()) {
				String key = iteratorS.next();
				// The Soundmark getters must return non-null maps, since values are put straight
				// into them.
				soundmark.getSample().put(key, sampleJsb.getString(key));
				LogUtils.e("samplekey====================>" + key + "----"
						+ sampleJsb.toString());
			}

			while (iteratorV.hasNext()) {
				String key = iteratorV.next();
				soundmark.getVideo().put(key, videoJsb.getString(key));
				LogUtils.e("videoKey====================>" + key + "----"
						+ videoJsb.toString());
			}

			while (iteratorB.hasNext()) {
				String key = iteratorB.next();
				soundmark.getBreath()
						.put(key, breathJsb.getString(key));
				LogUtils.e("breathKey====================>" + key + "----"
						+ breathJsb.toString());
			}

			while (iteratoStep.hasNext()) {
				String key = iteratoStep.next();
				soundmark.getStep_video().put(key,
						step_videoJsb.getString(key));
				LogUtils.e("step_videoKey====================>" + key + "----"
						+ step_videoJsb.toString());
			}

			// Word keys are collected in the order the iterator yields them, giving callers an
			// ordered index into the word map.
			List<String> word_name = new ArrayList();

			while (iteratorW.hasNext()) {
				String key = iteratorW.next();
				soundmark.getWord()
						.put(key, wordJsb.getString(key));
				word_name.add(key);
				LogUtils.e("wordKey====================>" + key + "----"+wordJsb.getString(key)+"-----"
						+ wordJsb.toString());

			}
			soundmark.setword_name(word_name);
			List<String> word_name2 = soundmark.getword_name();
			// An empty word section logs null in place of the first word.
			Log.e("wly", "测试测试测试-------------------------"+(word_name2.isEmpty() ? null : word_name2.get(0))+"================="+word_name2.toString());
			
			// Each pass reads a word's value and puts it back under the same key, so the map ends
			// as it was and the loop only logs each value.
			for (int i = 0; i < word_name2.size(); i++) {
				String word = soundmark.getWord().get(word_name2.get(i)+"");
				soundmark.getWord().put(word_name2.get(i)+"", word);
				
				Log.e("wly", i+"测试测试测试22222----------------------------------"+word);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
