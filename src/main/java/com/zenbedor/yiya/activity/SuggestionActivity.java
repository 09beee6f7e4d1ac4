/*
 * Runs a feedback screen that posts the user's trimmed text and stored token to the feedback
 * endpoint. HTTP callbacks send Messages to mHandler, which shows the toasts and finishes the
 * screen on success. setContentLayout also adds usage time to preferences. It measures from the
 * shared ConstentStrings.curDate when ConstentStrings.curDa is not empty, then moves curDate
 * forward.
 */
package com.zenbedor.yiya.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class SuggestionActivity extends BaseActivity {
	private ImageView back;
	private ImageView more;
	@BindView(id = R.id.suggest_text)
	private EditText text;
	@BindView(id = R.id.suggest_go, click = true)
	private TextView go;

	/**
	 * What 0 shows a success toast and finishes the screen. What 1 shows the server's msg text or
	 * a failure text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// What 90 shows a saved toast and leaves the screen open.
				case 90:
					Toast.makeText(SuggestionActivity.this, "实验存档成功", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(SuggestionActivity.this, "提交成功 !", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					Toast.makeText(SuggestionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_suggest);
		// Elapsed time since curDate is rounded down to whole minutes with a minimum of 1. It is
		// added to the minutes stored as a string under soundmark, and the whole hours go under
		// soundmark+"1". Example: stored "75" with 130 s elapsed gives 2 minutes, so 77 is stored
		// and 1 hour.
		if(!ConstentStrings.curDa.equals("")){
			String storedMinutes=PrefShareUtil.get(SuggestionActivity.this,  ConstentStrings.soundmark, "")+"";
			if(!"".equals(storedMinutes)){
				// Integer.valueOf throws NumberFormatException if the stored value is not a whole
				// number.
				int minutes=Integer.valueOf(storedMinutes);
				ConstentStrings.endDate=new Date();
				long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				long elapsedSeconds=elapsedMillis/1000;
				// The cast applies to elapsedSeconds before the division by 60, so this is integer
				// division of the truncated seconds.
				int visitMinutes=(int)elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes=1;
				}
				minutes=minutes+visitMinutes;
				PrefShareUtil.put(SuggestionActivity.this,  ConstentStrings.soundmark, minutes+"");
				int hours=minutes/60;
				PrefShareUtil.put(SuggestionActivity.this,  ConstentStrings.soundmark+"1", hours);
			}else{
				ConstentStrings.endDate=new Date();
				long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				long elapsedSeconds=elapsedMillis/1000;
				int visitMinutes=(int)elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes=1;
				}
				int minutes=visitMinutes;
				PrefShareUtil.put(SuggestionActivity.this,  ConstentStrings.soundmark, minutes+"");
				int hours=minutes/60;
				PrefShareUtil.put(SuggestionActivity.this,  ConstentStrings.soundmark+"1", hours);
			}
			// Moving curDate to endDate makes the next accumulation count only time after this
			// point, so no span is added twice.
			ConstentStrings.curDate = ConstentStrings.endDate;
		}

	}

	@Override
	public void dealLogicBeforeInitView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupwindowUtil(SuggestionActivity.this).showPopUp(more);
			}
		});
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("意见反馈");
		go.setOnClickListener(this);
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
			case R.id.suggest_go:
				LogUtils.e(ConstentStrings.LogMesg + "意见反馈已提交");
				GoSuggest();
				break;
		}
	}

	/**
	 * Text that is empty after trimming only shows a prompt and returns, so no request is sent.
	 */
	private void GoSuggest() {
		String sugtext = text.getText().toString().trim();
		if (StringUtils.isEmpty(sugtext)) {
			Toast.makeText(this, "请输入反馈内容 !", Toast.LENGTH_SHORT).show();
			return;
		}

		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		// An absent token is sent as an empty string; the request is not blocked.
		String tokenString = PrefShareUtil.getString(getApplicationContext(), "token", "");
		params.put("token", tokenString);
		params.put("content", sugtext);

		String url = Contacts.HOST + Contacts.feedback;

		// All results go through mHandler instead of touching views in the callback, so toasts and
		// finish run on the handler's thread.
		http.post(url, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					// The code is compared as a string, and getString also turns a numeric 20000
					// into "20000". A reply without code or msg throws JSONException, which shows
					// a failure toast.
					if ("20000".equals(object.getString("code"))) {
						mHandler.sendEmptyMessage(0);
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = object.getString("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply gets the same generic failure toast as a network error and
					// keeps the screen open.
					mHandler.sendMessage(Message.obtain(mHandler, 1, "提交失败 !"));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				LogUtils.e(ConstentStrings.LogError + "网络请求失败");
				super.onFailure(errorNo, strMsg);
				System.out.println();
				// A network failure leaves the entered text in place, so the user can press submit
				// again.
				mHandler.sendMessage(Message.obtain(mHandler, 1, "提交失败 !"));
			}

		});
	}

}
