package com.zenbedor.yiya.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the app's own prefs file (config.txt keeps int scores under the same keys).
 */
public class PrefShareUtil {

	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences("yiya_pref", Context.MODE_PRIVATE);
	}

	public static Object get(Context c, String key, Object def) {
		SharedPreferences sp = sp(c);
		if (def instanceof Integer) return sp.getInt(key, (Integer) def);
		if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
		return sp.getString(key, (String) def);
	}

	public static void put(Context c, String key, Object value) {
		SharedPreferences.Editor e = sp(c).edit();
		if (value instanceof Integer) e.putInt(key, (Integer) value);
		else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else e.putString(key, String.valueOf(value));
		e.commit();
	}

	public static String getString(Context c, String key, String def) {
		return sp(c).getString(key, def);
	}

	public static void putString(Context c, String key, String value) {
		put(c, key, value);
	}

	public static void putBoolean(Context c, String key, boolean value) {
		put(c, key, value);
	}

	/** Kept by FillInfoActivity under "email". */
	public static String getEmail(Context c) {
		return getString(c, "email", "");
	}

	/** The nickname: "realName", set at login and by FillInfoActivity. */
	public static String getNiCheng(Context c) {
		return getString(c, "realName", "");
	}
}
