/*
 * Writes msg at error level under the single tag yiya.
 */
package com.zenbedor.yiya.utils;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		Log.e("yiya", msg);
	}
}
