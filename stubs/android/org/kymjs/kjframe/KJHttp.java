// Stand-in for the KJFrame library's HTTP client: GET and form POST on a worker thread, callbacks on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class KJHttp {
	public KJHttp() {
	}

	/**
	 * The config is ignored in this stub, unlike KJFrame, which takes its settings, such as
	 * timeouts and caching, from it.
	 */
	public KJHttp(HttpConfig config) {
	}

	public void get(String url, HttpCallBack callBack) {
		request(url, null, callBack);
	}

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		request(url, params.toString(), callBack);
	}

	private void request(final String url, final String form, final HttpCallBack callBack) {
		new Thread(() -> {
			int code;
			String text;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				}
				code = conn.getResponseCode();
				text = code / 100 == 2 ? new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : conn.getResponseMessage();
				conn.disconnect();
			} catch (IOException e) {
				code = -1;
				text = e.getMessage();
			}
			final int c = code;
			final String t = text;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (c / 100 == 2)
					callBack.onSuccess(t);
				else
					callBack.onFailure(c, t);
			});
		}).start();
	}
}
