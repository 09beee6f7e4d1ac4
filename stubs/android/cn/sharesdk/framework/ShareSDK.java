// Stand-in for ShareSDK's set-up (sign-in, plain stand-in).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
