/*
 * Collects a nickname, email and phone from three fields and posts them with the stored token to
 * the fill-info endpoint. When the reply's code field is the string "20000", it saves nickname and
 * email to prefs, toasts and finishes. setOnClick starts fill only for the fill_go id.
 */
package com.zenbedor.yiya.activity;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.utils.PrefShareUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * Updates nickname, email and phone on the server and keeps nickname and email locally.
 */
public class FillInfoActivity extends BaseActivity {
	@BindView(id = R.id.fill_nickname)
	private EditText nickname;
	@BindView(id = R.id.fill_mail)
	private EditText mail;
	@BindView(id = R.id.fill_phone)
	private EditText phone;
	@BindView(id = R.id.fill_go, click = true)
	private TextView go;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_fillinfo);
	}

	@Override
	public void dealLogicBeforeInitView() {
		((TextView) findViewById(R.id.title_text)).setText("更新信息");
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void setOnClick(int id) {
		// Any other clicked id is ignored, so only the submit view sends a request.
		if (id == R.id.fill_go) fill();
	}

	private void fill() {
		final String name = nickname.getText().toString().trim();
		final String email = mail.getText().toString().trim();
		// The inputs were trimmed, so an all-blank nickname counts as empty; email and phone may
		// be empty and are then sent as empty strings.
		if (name.length() == 0) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpParams params = new HttpParams();
		// With no stored token, an empty one is sent.
		params.put("token", PrefShareUtil.getString(getApplicationContext(), "token", ""));
		params.put("realname", name);
		params.put("email", email);
		params.put("mobile", phone.getText().toString().trim());
		new KJHttp().post(Contacts.HOST + Contacts.fillinfo, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					// name and email are the values captured at submit time, so later edits to the
					// fields don't change what is saved; the phone is sent but not kept locally.
					if ("20000".equals(object.getString("code"))) {
						PrefShareUtil.putString(getApplicationContext(), "realName", name);
						PrefShareUtil.putString(getApplicationContext(), "email", email);
						Toast.makeText(FillInfoActivity.this, "更新成功 !", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// Any other code toasts the server's msg and leaves the screen open for
						// another try.
						Toast.makeText(FillInfoActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
