/*
 * Launch screen that shows the splash layout for about one second. A background thread sleeps for
 * 1000 ms, then sends message 0 to mHandler, which opens MainActivity, stores "login" as false and
 * closes the splash.
 */
package com.zenbedor.yiya.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.utils.PrefShareUtil;

/**
 * 加载程序启动页
 */

public class Splash extends BaseActivity{

	@Override
	public void setContentLayout() {
		setContentView(R.layout.splash);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void setOnClick(int viewId) {

	}

	// 主窗口启动Handler
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If the user has already left during the wait, MainActivity is not opened.
				if (isFinishing()) break;
				Intent intent = new Intent(Splash.this,  MainActivity.class);
				startActivity(intent);
				PrefShareUtil.putBoolean(getApplicationContext(), "login", false);
				finish();
				break;
			}
		}
	};
}
