// Stand-in for Umeng's platform list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA
}
