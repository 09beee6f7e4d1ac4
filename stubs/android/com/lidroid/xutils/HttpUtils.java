// Stand-in for the xUtils HTTP client: GET with a callback, download to a file, blocking GET; callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		new Thread(() -> {
			try (InputStream in = sendSync(method, url).getBaseStream()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				post(null, () -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} catch (IOException | HttpException e) {
				post(null, () -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
			}
		}).start();
	}

	/**
	 * autoResume is ignored in this stub, so a download always starts over and overwrites target,
	 * unlike xUtils, which resumes a partly written file when it is true.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(() -> {
			File file = new File(target);
			try (InputStream in = sendSync(HttpRequest.HttpMethod.GET, url).getBaseStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; !handler.isCancelled() && (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} catch (IOException | HttpException e) {
				file.delete();
				post(handler, () -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
				return;
			}
			if (handler.isCancelled())
				file.delete();
			post(handler, () -> callBack.onSuccess(new ResponseInfo<File>(file)));
		}).start();
		return handler;
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			int code = conn.getResponseCode();
			if (code / 100 != 2)
				throw new HttpException(code + " " + conn.getResponseMessage());
			return new ResponseStream(conn.getInputStream());
		} catch (IOException e) {
			throw new HttpException(e.getMessage());
		}
	}

	private static void post(HttpHandler<?> handler, Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (handler == null || !handler.isCancelled())
				r.run();
		});
	}
}
