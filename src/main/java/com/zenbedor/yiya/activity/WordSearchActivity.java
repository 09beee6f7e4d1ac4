/*
 * Looks up the word typed in the edit box on the server and opens a detail screen with the answer.
 * A click on the search icon first shows a progress dialog, and then Search sends a GET request.
 * Its callback never touches views itself: it posts a Message to mHandler, which dismisses the
 * dialog and either starts WordDetialActivity with the raw JSON or shows the error as a toast. pd
 * is shared between showSearchDialog and mHandler, so the dialog must exist before any message
 * arrives.
 */
package com.zenbedor.yiya.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class WordSearchActivity extends BaseActivity {

	protected static final String TAG = "WordSearchActivity";

	/**
	 * 查询按钮
	 */
	@BindView(id = R.id.word_search, click = true)
	private ImageView search;

	/**
	 * 返回
	 */
	private ImageView back;

	/**
	 * 编辑查询内容的控件
	 */
	@BindView(id = R.id.word_word)
	private EditText word;
	/**
	 * 更多
	 */
	private ImageView more;

	ProgressDialog pd;

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_wordsearch);

	}

	/**
	 * The title bar views are looked up by hand here. Back closes the screen, and more opens the
	 * popup menu anchored on that icon.
	 */
	@Override
	public void dealLogicBeforeInitView() {
		// 返回
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 三个点
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupwindowUtil(WordSearchActivity.this).showPopUp(more);
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("取词模式");
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void setOnClick(int id) {
		switch (id) {
		case R.id.word_search:
			// The dialog is created before the request starts, so pd is set by the time mHandler
			// dismisses it. Each click replaces pd with a new dialog.
			showSearchDialog();
			String wordString = word.getText().toString().trim();
			Search(wordString);
			break;
		}
	}

	/**
	 * The result leaves the HTTP callback through mHandler. what 0 carries the whole response
	 * body; what 1 carries the server's msg text or the failure's text.
	 */
	private void Search(String wordString) {

		KJHttp http = new KJHttp();

		final String tokenString = PrefShareUtil.getString(
				getApplicationContext(), "token", "");
		// The token comes from preferences and is empty when none is stored. Only the key goes
		// through Uri.encode, so spaces and non-ASCII letters in the word are percent-escaped.
		final String url = Contacts.HOST + Contacts.searchword + "?" + "token="
				+ tokenString + "&" + "key=" + Uri.encode(wordString);
		http.get(url, new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("code");
					// Only code 20000 counts as success, and any other code sends the server's
					// msg. A body that is not JSON, or that lacks code or msg, lands in the catch
					// and sends the exception text instead.
					if ("20000".equals(code)) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = content;
						mHandler.sendMessage(msg);

					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = object.getString("msg");
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {

					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = strMsg;
				mHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * This is created along with the activity, so it handles messages on that thread, where the
	 * dialog and toasts may be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(WordSearchActivity.this, "查询成功 !",
						Toast.LENGTH_SHORT).show();
				pd.dismiss();

				Log.e(TAG, "=======WordSearchActivity查询结果=========> " + msg.obj);
				Intent intent = new Intent(WordSearchActivity.this,
						WordDetialActivity.class);
				intent.putExtra("data", (String) msg.obj);
				startActivity(intent);
				break;
			case 1:
				Toast.makeText(WordSearchActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				pd.dismiss();

			}

		};
	};

	public void showSearchDialog() {

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setMessage("正在查询...");
		pd.show();

	}

}
