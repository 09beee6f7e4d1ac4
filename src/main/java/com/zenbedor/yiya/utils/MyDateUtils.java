package com.zenbedor.yiya.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtils {
	/** Time in millis as "yyyy-MM-dd HH:mm". */
	public static String formatMinute(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
