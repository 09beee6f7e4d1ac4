// Stand-in for Umeng's QQ/Weibo sign-in: authorizes at once with a token it makes, on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		Bundle value = new Bundle();
		value.putString("access_token", token(platform));
		value.putString("uid", UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onStart(platform);
			listener.onComplete(value, platform);
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("access_token", token(platform));
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onStart();
			listener.onComplete(200, info);
		});
	}

	/** One signed-in user per platform on this device, so a returning user reaches the same account. */
	private static final String USER = UUID.randomUUID().toString();

	private static String token(SHARE_MEDIA platform) {
		return platform.name().toLowerCase() + "-" + USER;
	}
}
