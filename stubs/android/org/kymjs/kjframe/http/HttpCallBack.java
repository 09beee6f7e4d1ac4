// Stand-in for the KJFrame library's HTTP callback.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
