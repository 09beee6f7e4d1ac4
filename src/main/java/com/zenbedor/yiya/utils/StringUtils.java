package com.zenbedor.yiya.utils;

import com.zenbedor.yiya.BaseApplication;

public class StringUtils {
	public static boolean isMobileNO(String s) {
		return BaseApplication.getInstance().isMobileNO(s);
	}

	public static boolean isPhoneNumber(String s) {
		return isMobileNO(s);
	}

	/** null, blank and the text "null" (a missing value concatenated) count as empty. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}
}
