// Stand-in for the xUtils blocking response body.
package com.lidroid.xutils.http;

import java.io.InputStream;

public class ResponseStream {
	private final InputStream baseStream;

	public ResponseStream(InputStream baseStream) {
		this.baseStream = baseStream;
	}

	public InputStream getBaseStream() {
		return baseStream;
	}
}
