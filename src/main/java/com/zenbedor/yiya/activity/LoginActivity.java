/*
 * Runs the login screen: either a username/password sign-in against the app server, or a QQ/Weibo
 * sign-in where the social SDK yields an external access token that is exchanged at the server for
 * the app's own token. Network callbacks never touch the UI directly; they post codes 0, 1, 3 or 4
 * to mHandler, which fetches the user profile, reports errors, or stores the profile and opens
 * MainActivity. A server login also starts a download of 144 stored values, which Par splits into
 * preferences and a per-user score file. loginFlag blocks a second login tap until the handler
 * resets it, and setContentLayout separately adds the time spent before login to a stored minute
 * counter.
 */
package com.zenbedor.yiya.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Implements PlatformActionListener so that authorize can register the activity itself to receive
 * ShareSDK results in onComplete, onError and onCancel.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * The views bound with click = true are the ids that setOnClick switches on; name and psd are
	 * only read.
	 */
	@BindView(click = true, id = R.id.login_regist)
	private Button regist;
	@BindView(click = true, id = R.id.login_login)
	private Button login;
	@BindView(click = true, id = R.id.login_visiter)
	private Button visiter;
	@BindView(click = true, id = R.id.login_weibo)
	private TextView weibo;
	@BindView(click = true, id = R.id.login_QQ)
	private TextView tcQQ;
	@BindView(id = R.id.login_name)
	private EditText name;
	@BindView(id = R.id.login_psd)
	private EditText psd;
	protected static final String TAG = "LoginActivity";

	private RequestQueue requestQueue;
	private boolean flag = false;// true为第三方，false为自己的

	private String username;
	private String psdString;
	/**
	 * Holds the last external token read from a QQ or Weibo callback before it is passed to
	 * NewThreeLogin.
	 */
	private String access_token;
	/**
	 * Private preferences file named by ConstentStrings.spConfig; it is opened in
	 * setContentLayout, and Login, NewThreeLogin and saveToSp write the username and scores into
	 * it.
	 */
	SharedPreferences sp;
	/**
	 * Social SDK controller created in setContentLayout; setOnClick and onActivityResult
	 * dereference it, so both depend on that setup having run first.
	 */
	UMSocialService mController;

	/**
	 * Index into the third block of downloaded values; Par sets it just before each saveToSp call,
	 * which reads it through this field instead of a parameter.
	 */
	private int posi = 0;
	private int loginFlag = 0;// 防止用户重复登陆

	/**
	 * 48 keys; position k lines up with entry k of the first downloaded block and entry 48 + k of
	 * the second, so Par can store both blocks under strings[k] and strings[k] + "1".
	 */
	String[] strings = { "i:", "i", "æ", "e", "ɔ:", "ɔ", "ə:", "ə", "u:", "u",
			"a:", "∧", "əu", "ai", "au", "ɔi", "iə", "eə", "uə", "ei", "n",
			"m", "l", "ŋ", "s", "z", "ts", "dz", "f", "v", "ʃ", "ʒ", "tʃ",
			"dʒ", "θ", "ð", "p", "b", "t", "d", "k", "g", "tr", "dr", "r",
			"j", "w", "h" };

	/**
	 * Created while the activity is constructed, so it is tied to the UI thread's looper; every
	 * network callback hands its result here by message code.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 means the app token is stored, so the next step is to load the user profile
			// with it.
			case 0:
				GetUserData();
				break;
			// Codes 1 (login failed) and 4 (profile fetch failed) both carry a ready-made message
			// string in msg.obj.
			case 1:
			case 4:
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				loginFlag = 0;
				if (pd != null) {
					pd.dismiss();
				}
				break;
			// Code 3 carries the full profile response body; data.realname is required, and a
			// missing field takes the catch path, which only resets the guard and closes the
			// dialog.
			case 3:
				String usernameString = "";
				try {
					String json = (String) msg.obj;
					Log.e("wly", "LoginActivity----获取用户数据返回：" + json);
					JSONObject object = new JSONObject(json);
					object = object.getJSONObject("data");
					usernameString = object.getString("realname");
					PrefShareUtil.putString(getApplicationContext(),
							"realName", usernameString);
					// A third-party login has no typed username, so the profile's real name is
					// stored as the username instead.
					if (flag) {// 如果为第三方
						PrefShareUtil.putString(getApplicationContext(),
								"username", usernameString);
					} else {
						PrefShareUtil.putString(getApplicationContext(),
								"username", username);
					}
					// The stored password is blanked, so on the next visit initView fills in only
					// the username.
					PrefShareUtil.putString(getApplicationContext(), "pwd",
							"");
					Toast.makeText(LoginActivity.this, "登陆成功 !", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					if (pd != null) {
						pd.dismiss();
					}
					// Closing the login screen after starting MainActivity takes it off the back
					// stack.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					loginFlag = 0;
					if (pd != null) {
						pd.dismiss();
					}
				}
				break;
			}
			// Runs after every case, including unknown codes, so any handled message re-enables
			// the login button.
			loginFlag = 0;
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.login);
		Log.e("haha",
				"-----" + !TextUtils.isEmpty(PrefShareUtil.getString(getApplicationContext(),
						"token", "")));
		// Must be assigned before any click or activity result, because both use mController
		// without a null check.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		BaseApplication.context = getApplicationContext();
		sp = BaseApplication.context.getSharedPreferences(
				ConstentStrings.spConfig, Context.MODE_PRIVATE);
		// Timing only happens when ConstentStrings.curDa is non-empty; otherwise nothing is added.
		if (!ConstentStrings.curDa.equals("")) {//保存登陆前的使用时间
			String storedMinutes = PrefShareUtil.get(LoginActivity.this,
					ConstentStrings.soundmark, "")
					+ "";
			int minutes = 0;
			int visitMinutes = 0;
			int hours = 0;
			// With a stored total the new minutes are added to it; with none the else branch
			// starts the total from this visit alone.
			if (!"".equals(storedMinutes)) {
				minutes = Integer.valueOf(storedMinutes);
				Date endDate = new Date();
				ConstentStrings.endDate = endDate;

				long diff = ConstentStrings.endDate.getTime()
						- ConstentStrings.curDate.getTime();
				// diff / 1000 is long division before widening, so seconds are whole: a diff of
				// 125,400 ms gives 125.0 s, and 125 / 60 gives 2 minutes.
				double elapsedSeconds = diff / 1000;
				visitMinutes = (int) elapsedSeconds / 60;
				// Any visit shorter than 60 s counts as one minute, so each pass adds at least 1;
				// a stored "30" plus 2 becomes "32".
				if (visitMinutes == 0) {
					visitMinutes = 1;
				}

				minutes = minutes + visitMinutes;
				PrefShareUtil.put(
						LoginActivity.this,
						ConstentStrings.soundmark,
						minutes + "");
				// Integer division: 32 minutes gives 0 hours, 125 minutes gives 2.
				hours = minutes / 60;
				PrefShareUtil.put(LoginActivity.this,
						ConstentStrings.soundmark + "1", hours);
			}else{
				Date endDate = new Date();
				ConstentStrings.endDate = endDate;

				long diff = ConstentStrings.endDate.getTime()
						- ConstentStrings.curDate.getTime();
				double elapsedSeconds = diff / 1000;
				visitMinutes = (int) elapsedSeconds / 60;
				if (visitMinutes == 0) {
					visitMinutes = 1;
				}
				minutes =visitMinutes;
				PrefShareUtil.put(
						LoginActivity.this,
						ConstentStrings.soundmark,
						minutes + "");
				hours = minutes / 60;
				PrefShareUtil.put(LoginActivity.this,
						ConstentStrings.soundmark + "1", hours);
			}
			// Moving the start point to now keeps the same interval from being counted again on a
			// later pass.
			ConstentStrings.curDate = ConstentStrings.endDate;
		}

	}

	@Override
	public void dealLogicBeforeInitView() {
		// 设为未登录状态
		PrefShareUtil.putBoolean(getApplicationContext(), "login", false);

		ShareSDK.initSDK(getApplicationContext());
	}

	@Override
	public void initView() {

		String pwd = PrefShareUtil.getString(getApplicationContext(), "pwd",
				null);
		String username = PrefShareUtil.getString(getApplicationContext(),
				"username", null);
		if ((username != null) && (!TextUtils.isEmpty(username.trim()))) {
			if (TextUtils.isEmpty(pwd)) {
				name.setText(username);
			} else {
				name.setText(username);
				psd.setText(pwd);
			}
		}
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void setOnClick(int viewId) {
		switch (viewId) {
		case R.id.login_login:
			// loginFlag goes 0 to 1 here and is set back to 0 by the handler or by Login's input
			// checks, so a second tap during a request only shows a toast.
			if (loginFlag == 0) {
				loginFlag++;
				Login();
			} else {
				Toast.makeText(LoginActivity.this, "不可重复登录！！！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.login_regist:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		// Visitor reuses RegistActivity and only adds the isUpdate extra set to true.
		case R.id.login_visiter:
			Intent intents = new Intent(this, RegistActivity.class);
			intents.putExtra("isUpdate", true);
			startActivity(intents);
			break;
		case R.id.login_QQ:
			String appId = "YOUR_QQ_APP_ID";
			String appKey = "YOUR_QQ_APP_KEY";

			// Only with a non-empty app id and key is the QQ SSO handler registered and OAuth
			// started.
			if (!appId.equals("") && !appKey.equals("")) {
				UMQQSsoHandler qZoneSsoHandler = new UMQQSsoHandler(this, appId,
						appKey);
				qZoneSsoHandler.addToSocialSDK();
				mController.doOauthVerify(this, SHARE_MEDIA.QQ,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {
								Toast.makeText(LoginActivity.this, "授权开始",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								Toast.makeText(LoginActivity.this, "授权错误",
										Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								Toast.makeText(LoginActivity.this, "授权完成",
										Toast.LENGTH_SHORT).show();
								// 获取相关授权信息
								if (value != null) {
									
									
									StringBuilder sb = new StringBuilder();
									Set<String> keys = value.keySet();
									for (String key : keys) {
										sb.append(key + "=" + value.get(key).toString() + "\r\n");
									}
									
									Log.e("wly", "qq返回的信息----"+sb.toString());
									
									// The token comes from the OAuth bundle; a bundle without
									// access_token would fail here when toString is called on
									// null.
									access_token = value
											.get("access_token")
											.toString();
									
									// For QQ the server exchange starts from the OAuth result,
									// while getPlatformInfo below only shows the progress dialog.
									NewThreeLogin("qq", access_token);
								} else {
									if (pd != null) {
										pd.dismiss();
									}
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								Toast.makeText(LoginActivity.this, "授权取消",
										Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}
							}
						});

			} else {
				Toast.makeText(this, "请提供appkey和appid", Toast.LENGTH_SHORT).show();
			}
			// Runs whether or not the app-id check passed, in parallel with the OAuth flow above.
			mController.getPlatformInfo(this, SHARE_MEDIA.QQ,
					new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
							Toast.makeText(LoginActivity.this, "获取平台数据开始...",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							if (status == 200 && info != null) {
								StringBuilder sb = new StringBuilder();
								Set<String> keys = info.keySet();
								for (String key : keys) {
									sb.append(key + "="
											+ info.get(key).toString());
								}

								// This replaces pd with a new dialog; later dismiss calls close
								// whichever dialog pd points to at that moment.
								showLoginDialog();
								Log.e("wly", "qq返回的信息22222----"+sb.toString());
							} else {
								Log.d("TestData", "发生错误：" + status);
							}
						}
					});
			break;
		case R.id.login_weibo:
			// For Weibo the OAuth callback only reports success by the presence of a uid; the
			// token for the server exchange comes from getPlatformInfo below.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.doOauthVerify(this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							if (pd != null) {
								pd.dismiss();
							}
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Success needs a bundle with a non-empty uid; otherwise the dialog is
							// closed.
							if (value != null
									&& !TextUtils
											.isEmpty(value.getString("uid"))) {
								Toast.makeText(LoginActivity.this, "授权成功.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(LoginActivity.this, "授权失败",
										Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							if (pd != null) {
								pd.dismiss();
							}
						}
					});
			// On status 200 with a map, the access_token entry is read and sent to NewThreeLogin
			// as "weibo"; any other status is shown as a toast.
			mController.getPlatformInfo(this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
							Toast.makeText(LoginActivity.this, "获取平台数据开始...",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int status,
								Map<String, Object> info) {
							if (status == 200 && info != null) {
								StringBuilder sb = new StringBuilder();
								Set<String> keys = info.keySet();
								for (String key : keys) {
									sb.append(key
											+ "="
											+ info.get(key).toString()
											+ "\r\n");
								}
								Log.e("wly", "新浪微博返回的信息----"+sb.toString());
								access_token = info.get("access_token")
										.toString();
								Log.d("wly", "新浪微博第三方登录的用户token---" + !TextUtils.isEmpty(access_token));
								showLoginDialog();
								// 在这里请求第三方登录
								NewThreeLogin("weibo", access_token);
							} else {
								Log.d("TestData", "发生错误：" + status);
								Toast.makeText(LoginActivity.this,
										"发生错误：" + status, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			break;
		}
	}

	/**
	 * 返回码：授权，将授权信息传递给相应的handler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO sign-in returns through the activity result, so the handler registered for this
		// request code must receive it to finish the OAuth flow.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads and trims both inputs, posts them to Contacts.HOST + Contacts.login, and on a success
	 * code stores the token and sends code 0 so the handler fetches the profile.
	 */
	private void Login() {
		username = name.getText().toString().trim();
		psdString = psd.getText().toString().trim();
		// Empty input resets loginFlag here because no handler message will come back to do it.
		if (StringUtils.isEmpty(username)) {
			loginFlag = 0;
			Toast.makeText(LoginActivity.this, "请输入用户名 !", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(psdString)) {
			loginFlag = 0;
			Toast.makeText(LoginActivity.this, "请输入密码 !", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is shown only once both fields are present, just before the request.
			showLoginDialog();
			HttpConfig config = new HttpConfig();
			// cacheTime 0 keeps the login response from being served from KJHttp's cache.
			config.cacheTime = 0;
			KJHttp http = new KJHttp(config);
			HttpParams params = new HttpParams();
			params.put("username", username);
			params.put("password", psdString);
			String url = Contacts.HOST + Contacts.login;
			http.post(url, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject object = new JSONObject(t);
						// Only the code string "20000" counts as success; anything else is shown
						// with the server's msg field via code 1.
						if ("20000".equals(object.getString("code"))) {
							String token = object.getJSONObject("data")
									.getString("token");
							PrefShareUtil.putBoolean(LoginActivity.this,
									"login", true);
							PrefShareUtil.putString(getApplicationContext(),
									"token", token);

							Log.e("haha",
									"LoginActivity-登录成功，保存登录标签和token--token---"
											+ !TextUtils.isEmpty(PrefShareUtil
													.getString(
															getApplicationContext(),
															"token", "")));
							// Starts the value download right after the token is stored, since
							// getAllFile reads the token from preferences.
							getAlldata();

							// The username goes into sp while the password entry is removed, so
							// only the name is kept between sessions.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("username", username);
							editor.remove("pwd");
							editor.commit();
							Log.e("wly",
									"保存用户信息：" + "\n" + "用户名："
											+ sp.getString("username", null));
							BaseApplication.user = username;
							// flag false makes handler case 3 store the typed username instead of
							// the profile's real name.
							flag = false;
							mHandler.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = object.getString("msg");
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable body is reported as a failed login through the same code 1
						// path.
						mHandler.sendMessage(Message.obtain(mHandler, 1, "登录失败"));
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println();
					mHandler.sendMessage(Message.obtain(mHandler, 1, "网络请求失败"));
				}
			});
		}
	}

	/**
	 * Exchanges an external token for the app token at Contacts.threelogin; the name parameter
	 * ("qq" or "weibo") shadows the name field.
	 */
	private void NewThreeLogin(String name, String token) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjhh = new KJHttp(config);
		HttpParams params = new HttpParams();
		// An empty token sends no request and only closes the dialog.
		if (!token.equals("")) {
			params.put("ext_site", name);
			params.put("ext_token", token);
			String url = Contacts.HOST + Contacts.threelogin;
			Log.e("wly", "内容加网址----" + name + "----" + url);
			kjhh.post(url, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					Log.e("wly", "第三方登录数据----"+t);
					super.onSuccess(t);
					try {
						JSONObject object = new JSONObject(t);
						Log.e("wly", "新获取回来的数据----" + object);
						if ("20000".equals(object.getString("code"))) {
							String token = object.getJSONObject("data")
									.getString("token");
							Log.e("wly", "新获取回来的token----" + !TextUtils.isEmpty(token));

							PrefShareUtil.putBoolean(LoginActivity.this,
									"login", true);
							PrefShareUtil.putString(getApplicationContext(),
									"token", token);
							// The platform name itself is saved as the username, and flag true
							// makes handler case 3 overwrite the stored username with the real
							// name.
							sp.edit().putString("username", name).commit();
							BaseApplication.user = name;
							flag = true;
							getAlldata();
							mHandler.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = object.getString("msg");
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e1) {
						// A parse error here only closes the dialog; no handler message is sent.
						Log.e("wly", "异常原因-------------" + e1.toString());
						if (pd != null) {
							pd.dismiss();
						}
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					Log.e("wly", "失败原因-------------" + errorNo + "--" + strMsg);
					if (pd != null) {
						pd.dismiss();
					}

				}
			});
		} else {
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Asks for confirmation and, on OK, calls baseApplication.quit().
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setIcon(R.drawable.ico_qq).setMessage("是否退出应用")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						baseApplication.quit();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * With SSO enabled, showUser(null) starts the ShareSDK authorization, and the result arrives
	 * in this activity's onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	public void onCancel(Platform platform, int action) {
	}

	/**
	 * Reads the token from the platform's stored data and maps the platform name "QQ" to "qq";
	 * every other platform is sent as "weibo".
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// 登陆到自己的服务器
		String token = platform.getDb().getToken();
		String platformNname = platform.getDb().getPlatformNname();
		if ("QQ".equals(platformNname)) {
			ThreeLogin("qq", token);
		} else {
			ThreeLogin("weibo", token);
		}

	}

	public void onError(Platform platform, int action, Throwable throwable) {
		System.out.println();
	}

	/**
	 * Same exchange as NewThreeLogin but with a default KJHttp config, and it updates neither the
	 * saved username, BaseApplication.user nor flag.
	 */
	private void ThreeLogin(String name, String token) {

		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("ext_site", name);
		params.put("ext_token", token);
		String url = Contacts.HOST + Contacts.threelogin;
		http.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					if ("20000".equals(object.getString("code"))) {
						String token = object.getJSONObject("data").getString(
								"token");
						PrefShareUtil.putBoolean(LoginActivity.this, "login",
								true);
						PrefShareUtil.putString(getApplicationContext(),
								"token", token);
						// Code 0 leads on to GetUserData and then handler case 3.
						mHandler.sendEmptyMessage(0);
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = object.getString("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println();
			}
		});
	}

	/**
	 * Loads the profile using the stored token and turns the reply into handler code 3 (success)
	 * or 4 (error message).
	 */
	private void GetUserData() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjhh = new KJHttp(config);
		String tokenString = PrefShareUtil.getString(getApplicationContext(),
				"token", "");
		// The token goes in the query string; if none is stored it is sent as an empty value.
		String url = Contacts.HOST + Contacts.userinfo + "?token="
				+ tokenString;

		kjhh.get(url, new HttpCallBack() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					// On success the whole body is passed on, because handler case 3 parses
					// data.realname itself.
					if ("20000".equals(object.getString("code"))) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = t;
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = object.getString("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println();
				// Network failure also ends in code 4, which resets loginFlag and closes the
				// dialog.
				mHandler.sendMessage(Message.obtain(mHandler, 4, "网络请求失败"));
			}
		});
	}

	/**
	 * 显示登录 Dialog
	 */
	ProgressDialog pd;

	/**
	 * Each call builds a new dialog and overwrites pd; touching outside it does not close it.
	 */
	public void showLoginDialog() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在登陆...");
		pd.show();
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void setCircule() {

		iv_logining.setVisibility(View.VISIBLE);
		rotateAnimation = new RotateAnimation(0f, +370f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(2500);
		rotateAnimation.setBackgroundColor(getResources().getColor(R.color.back));
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		iv_logining.setAnimation(rotateAnimation);
	}

	@BindView(id = R.id.iv_logining)
	private ImageView iv_logining;
	RotateAnimation rotateAnimation;

	/**
	 * Builds the id list 0 through 143 in three runs of 48, matching the three blocks Par reads.
	 */
	private void getAlldata() {
		String ids = "";
		for (int i = 0; i < 48; i++) {
			ids = ids + "," + i;
		}
		for (int i = 48; i < 96; i++) {
			ids = ids + "," + i;
		}
		for (int i = 96; i < 144; i++) {
			ids = ids + "," + i;
		}

		// Each pass prepends a comma (",0", then ",0,1"), so dropping the first character gives
		// "0,1,...,143".
		String dicIds = ids.substring(1, ids.length());
		Log.e("wly", dicIds);
		getAllFile(dicIds);

	}

	/**
	 * Requests the values for the given ids with the stored token and passes the body to Par only
	 * when the code is "20000".
	 */
	private void getAllFile(String id) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		KJHttp kjhh = new KJHttp(config);
		String tokenString = PrefShareUtil.getString(getApplicationContext(),
				"token", "");
		String url = Contacts.HOST + Contacts.getAllFile + "?&token="
				+ tokenString + "&dic_ids=" + id;
		kjhh.get(url, new HttpCallBack() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					Log.e("wly", "哈哈哈，能成功么-----" + object.toString());
					if ("20000".equals(object.getString("code"))) {
						Par(object.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int errorNo, String strMsg) {
				LogUtils.e(ConstentStrings.LogError + "网络请求失败");
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * Expects data to hold at least 144 entries in id order; a shorter array throws JSONException,
	 * which stops the loop but still lets the score map be reloaded below.
	 */
	private void Par(String json) {
		try {

			JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
			String dic_id = "";
			String value = "";
			int intValue = 0;
			int j = 0;
			// 96 * 1 + 48 is 144: three blocks of 48.
			for (int i = 0; i < 96 * 1 + 48; i++) {

				// Block one (0 to 47) is stored as strings under strings[i].
				if (i < 48) {
					value = jsonArray.getJSONObject(i).getString("value");
					dic_id = jsonArray.getJSONObject(i).getString("dic_id");
					PrefShareUtil.put(LoginActivity.this, strings[i], value);
					Log.e("wly",
							"保存进去木有----"
									+ PrefShareUtil.get(LoginActivity.this,
											strings[i], ""));
				} else if (48 <= i && i < 48 * 2) {
					// Block two (48 to 95) is parsed to int and stored under strings[j] + "1",
					// with j counting 0 to 47 alongside i.
					value = jsonArray.getJSONObject(i).getString("value");
					intValue = Integer.valueOf(value);
					PrefShareUtil.put(LoginActivity.this, strings[j] + "1",
							intValue);
					Log.e("wly",
							"保存进去木有----"
									+ PrefShareUtil
											.get(LoginActivity.this,
													strings[j] + "1", 1));
					j++;

				} else if (48 * 2 <= i && i < 48 * 3) {
					value = jsonArray.getJSONObject(i).getString("value");
					intValue = Integer.valueOf(value);
					// Block three (96 to 143): i = 100 gives posi 4, so saveToSp writes under
					// BaseApplication.soundmark[4].
					posi = i - 96;

					saveToSp(intValue);
					Log.e("wly",
							"得分为----" + value + "----" + intValue + "----" + i
									+ "-----" + posi);

					Log.e("wly", "运行了多少次啊333----"+value+"----"+i+"------"+jsonArray.getJSONObject(i).getString("value"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replaces the in-memory score map with the per-user file, so the values saveToSp wrote to
		// BaseApplication.scoreHashMap during the loop are kept only as far as that file holds
		// them.
		Map<String, String> map = FileUtils.readMap(
				(FileUtils.getDir(ConstentStrings.TestRes)) + BaseApplication.user, null);
		BaseApplication.scoreHashMap = map;
		for (int i = 0; i < 48; i++) {
			String scores = BaseApplication.scoreHashMap.get(strings[i]);
			// A key missing from the map counts as score 0.
			int score = scores == null ? 0 : Integer.parseInt(scores);
			Log.e("wly", "不知道存进去了么有----" + score);
		}

	}

	/**
	 * Scratch fields filled in on each saveToSp call.
	 */
	String user, path;
	Map<String, String> map;
	/**
	 * Stores score i for the key at index posi into the shared score map, the per-user file and
	 * sp; Par must set posi before each call.
	 */
	protected void saveToSp(int i) {
		user = sp.getString("username", null);
		path = (FileUtils.getDir(ConstentStrings.TestRes)) + user;
		// BaseApplication.index follows posi, so the key comes from BaseApplication.soundmark, not
		// from strings.
		BaseApplication.index=posi	;
		
		// map refers to the same object as BaseApplication.scoreHashMap, so the two puts below
		// write the same key twice.
		map=BaseApplication.scoreHashMap;
	    map.put(BaseApplication.soundmark[BaseApplication.index], String.valueOf(i));
		BaseApplication.scoreHashMap.put(
				BaseApplication.soundmark[BaseApplication.index],
				String.valueOf(i));
		// The file is written only while a token is stored; the sp entry below is written either
		// way.
		if(!PrefShareUtil.getString(getApplicationContext(),
				"token", "").equals("")){
			FileUtils.writeMap(path, map, false, user);
		}
		SharedPreferences.Editor editor = sp.edit();

		// sp keeps the score as an int under the same key used in the map.
		editor.putInt(BaseApplication.soundmark[BaseApplication.index], i);
		editor.commit();
		Log.e("wly",
				"都有哪些数据----" + "user=" + user + "----path=" + path
						+"----map="
						+ "----BaseApplication.scoreHashMap="
						+ BaseApplication.scoreHashMap.get("a:")
						+ "----BaseApplication.soundmark[BaseApplication.index]="
						+ BaseApplication.soundmark[BaseApplication.index]
						+ "----BaseApplication.index="+BaseApplication.index + "----得分i=" + i + "----真假"
						+ !PrefShareUtil.getString(getApplicationContext(),
								"token", "").equals(""));
	}

}
