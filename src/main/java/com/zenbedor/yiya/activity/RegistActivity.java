/*
 * Screen shared by sign-up and password change, chosen by the boolean intent extra "isUpdate".
 * Tapping get-code checks the phone format, starts a 60-second countdown on the button and posts
 * the mobile number to the code endpoint. Submitting runs checkInfo, which fills the fields code
 * and pwd, and then register, which reads them; so checkInfo must run first. register's HTTP
 * callbacks forward results to mHandler: what 0 saves login state, token, password and phone and
 * opens LoginActivity, while what 1 shows the given text as a toast.
 */
package com.zenbedor.yiya.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.utils.ActivityUtil;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * @描述 用户注册、修改密码通用界面。
 */

public class RegistActivity extends BaseActivity {

	private ImageView more;
	private ImageView back;
	/**
	 * Created on the first valid get-code tap; getcode's rejection branch and the resend listener
	 * set in onFinish both reuse it.
	 */
	private MyCount count;
	private boolean phoneFlag;
	
	/**
	 * Set once from the intent; it picks the title, the button text and which URL register posts
	 * to.
	 */
	private boolean isUpdate;//true更新密码，false注册
	private static final String TAG = "RegistActivity";

	// 手机号
	@BindView(id = R.id.regist_phone)
	private EditText regist_phone;
	// 密码
	@BindView(id = R.id.et_pwd)
	private EditText et_pwd;
	// 确认密码
	@BindView(id = R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;
	// 获取验证码
	@BindView(id = R.id.regist_getcode, click = true)
	private TextView regist_getcode;
	// 设置头像
	@BindView(id = R.id.regist_photo, click = true)
	private TextView regist_photo;
	// 验证码
	@BindView(id = R.id.regist_code)
	private EditText regist_code;
	// 注册btn
	@BindView(id = R.id.regist_go, click = true)
	private TextView regist_go;

	/**
	 * Overwritten by register and getcode; handler case 0 reads it to store the username.
	 */
	String phoneNumber = "";
	String code = "";

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_regist);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 返回键实现
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 菜单按钮实现
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupwindowUtil p = new PopupwindowUtil(RegistActivity.this);
				p.showPopUp(more);
			}
		});
		
		//根据是否为更改密码跳转，区分注册和和更改密码页面
		isUpdate = this.getIntent().getBooleanExtra("isUpdate", false);
		
		LogUtils.e("是否为修改密码跳转： " + isUpdate);
		
		TextView title = (TextView) findViewById(R.id.title_text);
		
		// Only update mode changes the button text; sign-up keeps the text from the layout.
		if(isUpdate){
			title.setText("修改密码");
			regist_go.setText("确认修改");
		}else{
			title.setText("注册");
		}
		
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void setOnClick(int viewId) {
		// Receives taps for views bound with click = true; regist_photo has no case, so its taps
		// do nothing here.
		switch (viewId) {
		// 获取验证码
		case R.id.regist_getcode:
			// 首先验证手机号的有效性
			phoneFlag = StringUtils.isMobileNO(regist_phone.getText()
					.toString());
			if (phoneFlag) {// 是合法手机号
				// 设置总时长60秒，间隔为1000毫秒（1秒）
				count = new MyCount(60 * 1000, 1000);
				count.start();
				Log.e(TAG,"获取验证码！！！！！！！！！！！！");
				getcode();
			} else {
				ActivityUtil.showToast(this, "手机号码格式错误");
			}
			break;
		// 注册按钮
		case R.id.regist_go:
			// Both branches run the same check and request; register itself picks the URL from
			// isUpdate.
			if(isUpdate){
				LogUtils.e("更新用户密码");
				if(checkInfo()){
					register();
				}
			}else{
				LogUtils.e("注册用户信息");
				if (checkInfo()) {
					register();
				}
			}
			break;
		}
	}
	
	private void updateUserInfo(){
		LogUtils.e("重置用户密码");	
	}

	// http交互，注册或修改密码
	private void register() {
		// pwd and code are not read from the views here; they hold whatever the last checkInfo
		// call stored.
		phoneNumber = regist_phone.getText().toString().trim();
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();

		params.put("mobile", phoneNumber);
		params.put("password", pwd);
		params.put("code", code);		
		
		String url ;
		
		if(isUpdate){
			url = Contacts.HOST + Contacts.updatePwd;
			LogUtils.e("更新用户密码===================" + url);
		}else{
			url = Contacts.HOST + Contacts.regist;
		}		
		
		Log.e(TAG, "电话号码： " + phoneNumber);
		
		http.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					String resultCode = object.getString("code");
					// Only "20000" counts as success; if data or token is missing, getJSONObject
					// or getString throws and the catch reports "请求失败".
					if ("20000".equals(resultCode)) {
						Log.e(TAG, "注册用户返回信息");
						JSONObject data = object.getJSONObject("data");
						String token = data.getString("token");
						// 将回传token和登陆标识存入preference
						PrefShareUtil.putBoolean(getApplicationContext(),
								"login", true);
						PrefShareUtil.putString(getApplicationContext(),
								"token", token);
						
						// Results go through mHandler so that UI work happens in its
						// handleMessage; what 0 carries the token, what 1 carries text to show.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = token;
						mHandler.sendMessage(msg);
						
					} else {
						String message = object.getString("msg");
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, 1, "请求失败"));
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println();
				// Any network failure is shown as a fixed message through what 1.
				mHandler.sendMessage(Message.obtain(mHandler, 1, "网络请求失败"));
			}
		});

	}

	/**
	 * Written only by checkInfo; read by register and by handler case 0.
	 */
	String pwd;

	// 检查用户注册信息
	private boolean checkInfo() {
		// flag stays false unless every check passes; only the first failing check shows a toast,
		// in this order: empty password or confirmation, mismatch, bad phone, empty code.
		boolean flag = false;
		// 验证码
		code = regist_code.getText().toString().trim();
		// 密码
		pwd = et_pwd.getText().toString().trim();
		String  confirm_pwd=et_confirm_pwd.getText().toString().trim();
		if (!StringUtils.isEmpty(pwd)&&!StringUtils.isEmpty(confirm_pwd)) {
			if(!pwd.equals(confirm_pwd)){
				Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				// 手机号
				boolean isPhoneNumber = StringUtils.isPhoneNumber(regist_phone.getText()
						.toString());
				if (isPhoneNumber) {
					// 验证码
					boolean hasCode = !StringUtils.isEmpty(code);
					if (hasCode) {
						flag = true;
					} else {
						ActivityUtil.showToast(this, "验证码不能为空");
					}
				} else {
					ActivityUtil.showToast(this, "请输入手机号");
				}
			}		
		} else {
			Toast.makeText(this, "密码或确认密码不能为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	// http交互，验证码获取
	public void getcode() {
		phoneNumber = regist_phone.getText().toString().trim();
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();

		params.put("mobile", phoneNumber);
		String url = Contacts.HOST + Contacts.Code;
		http.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					// This local code shadows the field, so the verification code the user entered
					// is left unchanged.
					String code = object.getString("code");
					if ("20000".equals(code)) {
						Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT)
								.show();
					} else {
						// cancel stops further ticks, and calling onFinish directly re-enables the
						// button at once instead of waiting out the 60 seconds.
						Toast.makeText(RegistActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT)
								.show();
						count.cancel();
						count.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// On a network failure the countdown keeps running until it ends by itself.
				System.out.println();
			}
		});
	}

	// 计时器
	class MyCount extends CountDownTimer {
		/**
		 * Countdown for the get-code button, driven by CountDownTimer's onTick and onFinish
		 * callbacks.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The new listener restarts count and calls getcode directly, so later taps skip the
			// phone-format check done in setOnClick.
			regist_getcode.setEnabled(true);
			regist_getcode.setText("重新发送验证码");
			regist_getcode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					count.start();
					getcode();
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disables the button on every tick; with millisUntilFinished = 42000 the label reads
			// "重新发送(42)".
			regist_getcode.setEnabled(false);
			String result = String.format("重新发送", millisUntilFinished / 1000);
			regist_getcode.setText(result + "(" + millisUntilFinished / 1000
					+ ")");
		}
	}

	/**
	 * Created when the activity object is built, so it is bound to that thread's looper and runs
	 * these cases there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(RegistActivity.this, "注册成功 !",
						Toast.LENGTH_SHORT).show();
				// Runs the same way in both modes: it stores the password and the phone as
				// username, then opens LoginActivity and closes this screen.
				PrefShareUtil.putString(getApplicationContext(),"pwd",pwd);
				PrefShareUtil.putString(getApplicationContext(),"username",phoneNumber);
				startActivity(new Intent(RegistActivity.this,
						LoginActivity.class));
				finish();
				break;
			case 1:
				// msg.obj is always a String on this path, so the cast holds.
				Log.e(TAG, (String)msg.obj);
				Toast.makeText(RegistActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
}
