// Stand-in for the KJFrame library's HTTP settings.
package org.kymjs.kjframe.http;

public class HttpConfig {
	public int cacheTime;
}
