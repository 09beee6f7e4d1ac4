/*
 * Short toasts and checks on the active network. Each check reads the active NetworkInfo once and
 * gives false when there is none or it isn't connected; the Wi-Fi check also needs type TYPE_WIFI.
 */
package com.zenbedor.yiya.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ActivityUtil {
	public static void showToast(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}

	private static NetworkInfo active(Context c) {
		return ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isWifiConnected(Context c) {
		NetworkInfo ni = active(c);
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo ni = active(c);
		return ni != null && ni.isConnected();
	}
}
