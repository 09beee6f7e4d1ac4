/*
 * Home screen whose three image buttons open study, test or word search; users without a saved
 * token are sent to login instead of word search. On creation it adds elapsed time to the stored
 * minutes total the same way the about screen does. Pressing back asks whether to quit. At the
 * same moment it packs per-symbol minutes, hours and scores into one string and posts it to the
 * server when a token exists.
 */
package com.zenbedor.yiya.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class MainActivity extends BaseActivity {
	/**
	 * click = true registers the view so taps reach widgetClick and from there setOnClick.
	 */
	@BindView(id = R.id.main_study, click = true)
	private ImageView study;
	@BindView(id = R.id.main_test, click = true)
	private ImageView test;
	@BindView(id = R.id.main_getword, click = true)
	private ImageView getword;
	private RequestQueue requestQueue;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main);
		// The queue is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		// endDate is set here even when tracking is skipped below.
		ConstentStrings.endDate = new Date();
		// Same minute bookkeeping as the about screen: at least 1 minute per visit, hours saved as
		// total/60, and the checkpoint moved to now.
		if(!ConstentStrings.curDa.equals("")){
			String storedMinutes = PrefShareUtil.get(MainActivity.this, ConstentStrings.soundmark, "") +"";
			if(!"".equals(storedMinutes)){
				int minutes = Integer.valueOf(storedMinutes);
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()- ConstentStrings.curDate.getTime();
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int) elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				minutes += visitMinutes;
				PrefShareUtil.put(MainActivity.this, ConstentStrings.soundmark, minutes+"");
				int hours = minutes/60;
				PrefShareUtil.put(MainActivity.this, ConstentStrings.soundmark+"1", hours);
			}else{
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()- ConstentStrings.curDate.getTime();
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int) elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				int minutes = visitMinutes;
				PrefShareUtil.put(MainActivity.this, ConstentStrings.soundmark, minutes+"");
				int hours = minutes/60;
				PrefShareUtil.put(MainActivity.this, ConstentStrings.soundmark+"1", hours);
			}
			ConstentStrings.curDate = ConstentStrings.endDate;
		}
		
	}

	@Override
	public void dealLogicBeforeInitView() {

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
		case R.id.main_study:
			startActivity(new Intent(this, StudyListActivity.class));
			break;
		case R.id.main_test:
			startActivity(new Intent(this,TestActivity.class));
			break;
		case R.id.main_getword:
			// A non-empty token means the user is logged in; word search needs it, otherwise the
			// login screen opens.
			if(!PrefShareUtil.getString(getApplicationContext(), "token", "").equals(""))
				startActivity(new Intent(this,WordSearchActivity.class));
			else
				startActivity(new Intent(this,LoginActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog does not block, so Save runs at once, before the user answers, and runs
			// again on every back press.
			showDialog();
			Save();
		}
		// Back is always consumed (true, without calling super), so only the dialog's confirm
		// button closes screens; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.dialog_exist)
		.setMessage("是否退出应用")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes every registered activity and clears the list.
				baseApplication.quit();
			}
		}).setNegativeButton("取消", null).show();
	}
	/**
	 * Same 48 symbols in the same order as BaseApplication.soundmark; each index fixes the numbers
	 * sent for that symbol.
	 */
	String[] strings = { "i:" ,"i","æ","e","ɔ:","ɔ","ə:","ə","u:","u","a:","∧","əu","ai","au","ɔi", "iə" , "eə" , "uə" , "ei" , "n" , "m" , "l" , "ŋ" , "s" , "z" , "ts" , "dz" , "f" , "v" , "ʃ" , "ʒ" , "tʃ" , "dʒ" , "θ" , "ð" , "p" , "b" , "t" , "d" , "k" , "g" ,"tr","dr","r","j","w","h"};
	private void Save() {
		//保存用户评测结果
		String path = FileUtils.getDir(ConstentStrings.TestRes) + BaseApplication.user;
		// Scores are reloaded from the current user's result file on each save, replacing the
		// shared map.
		BaseApplication.scoreHashMap = FileUtils.readMap(path, null);
		String items="";
		for ( int i = 0 ; i < strings.length ; i++){
			// Each symbol adds three index|value pairs: minutes at i, hours at i+48 and score at
			// i+96, so indices run from 0 to 143. For i = 0 with 5 minutes, 0 hours and score 80
			// it adds "0|5,48|0,96|80,". Minutes default to an empty string, which gives "0|,"
			// when none were saved.
			String minutesItem = i+"|" + PrefShareUtil.get(MainActivity.this, strings[i], "")+"" + ",";
			String hoursItem = i +48+"|" +PrefShareUtil.get(MainActivity.this, strings[i]+"1", 0)+"" + ",";
			int score = 0;
			// A symbol with no score counts as 0; a stored score that is not numeric makes
			// parseInt throw.
			score=  BaseApplication.scoreHashMap.get(strings[i])==null?0:  Integer.parseInt(BaseApplication.scoreHashMap.get(strings[i]));
			String scoreItem=(i + 96) + "|" + score
							+ ",";
			String symbolItems = minutesItem + hoursItem + scoreItem;
			items = items +symbolItems;	
		}
		// Drops the final comma. strings is never empty, so items is never empty here.
		String setall= items.substring(0, items.length()-1);
		Log.e("wly", "setall-----------"+setall);
		setAllFile(setall);
			
	}
	private void setAllFile(String key) {
		// Without a token nothing is sent, and the built string is only logged by Save.
		if(!PrefShareUtil.getString(getApplicationContext(), "token", "").equals("")){
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			String tokenString = PrefShareUtil.getString(getApplicationContext(), "token", "");
			params.put("token", tokenString);
			params.put("items", key);
		    String url = Contacts.HOST+Contacts.setAllFile;
		    // The reply is parsed only to log it; nothing is saved or shown, and a failure is only
		    // logged.
		    http.post(url, params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject object = new JSONObject(t);
						Log.e("wly", "有很大的问题-----"+object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					LogUtils.e(ConstentStrings.LogError+"网络请求失败");
					super.onFailure(errorNo, strMsg);
				}
		    	
		    });
		}
	}
	/**
	 * Message code 1 shows msg.obj as a toast with "2" appended; other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MainActivity.this, (String)msg.obj+"2", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
