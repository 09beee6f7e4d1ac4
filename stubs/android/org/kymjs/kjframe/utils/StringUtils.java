// Stand-in for the KJFrame library's string helpers.
package org.kymjs.kjframe.utils;

public class StringUtils {
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}
}
