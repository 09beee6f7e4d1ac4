/*
 * Shows the signed-in user's profile and keeps a running total of visit minutes in shared
 * preferences. GetuserInfo sends a GET request carrying the saved token. Its callback posts either
 * the raw JSON (what 0) or the server's message (what 1) to mHandler, which fills the text views
 * or shows a toast. The request is issued from setContentLayout, initView and onResume. setOnClick
 * opens the edit-profile or change-password screen.
 */
package com.zenbedor.yiya.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;

public class UserInfoActivity extends BaseActivity {
	
	@BindView(id = R.id.info_nickname)
	private TextView nickname;
	@BindView(id = R.id.info_level)
	private TextView level;
	@BindView(id = R.id.info_phone)
	private TextView phone;
	@BindView(id = R.id.info_mail)
	private TextView  mail;
	@BindView(click=true,id = R.id.info_img)
	private TextView  headpic;
	@BindView(click=true,id = R.id.info_newpsd)
	private TextView  newpsd;
	@BindView(id = R.id.tv_update)
	private TextView  tvUpdateUserInfo;
	private ImageView back;
	private ImageView more;
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_userinfo);
		GetuserInfo();  
		
		// The time accounting runs only when curDa is non-empty, and it reads
		// ConstentStrings.curDate, which must already hold a start Date.
		if(!ConstentStrings.curDa.equals("")){
			// Concatenating with "" turns whatever type is stored into text; the empty default
			// marks that no total has been saved yet.
			String storedMinutes= ""+PrefShareUtil.get(this, ConstentStrings.soundmark, "");
			//用户上一次的分钟数
			if(!"".equals(storedMinutes)){
				// Integer.valueOf throws NumberFormatException if the stored text is not a whole
				// number.
				int minutes = Integer.valueOf(storedMinutes);
				//现在的时间
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				// elapsedMillis/1000 is long division, so partial seconds are dropped before the
				// double. For example, 150900 ms gives 150 s and visitMinutes = 2.
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int)elapsedSeconds/60;
				// Visits shorter than a minute still count as one minute.
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				//新的分钟数
				minutes = minutes+visitMinutes;
				PrefShareUtil.put(this, ConstentStrings.soundmark, minutes+"");//存入新的分钟数
				// Example: a stored "59" plus a 2-minute visit gives 61 minutes, so 1 hour is
				// saved under the key with "1" appended.
				int hours = minutes/60;
				PrefShareUtil.put(this, ConstentStrings.soundmark+"1", hours);
			}else{
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int)elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				// With no earlier total, this visit alone starts the count.
				int minutes = visitMinutes;
				PrefShareUtil.put(this, ConstentStrings.soundmark, minutes+"");
				int hours = minutes/60;
				PrefShareUtil.put(this, ConstentStrings.soundmark+"1", hours);
			}
			// Moving the start to now makes the next call count only time after this point.
			ConstentStrings.curDate = ConstentStrings.endDate;
		}
	}
	
	/**
	 * A Handler built with no Looper argument uses the looper of the thread that creates the
	 * activity, so handleMessage can touch views.
	 */
	Handler mHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json=(String)msg.obj;
				try {
					Log.e("wly","UserInfoActivity---用户信息--" + json);
					JSONObject obj=new JSONObject(json);
					// getJSONObject and getString throw JSONException on a missing key; the catch
					// below leaves any views not yet set unchanged.
					JSONObject info=obj.getJSONObject("data");
					level.setText(info.getString("gender"));
					phone.setText(info.getString("mobile"));
					//本地保存的邮箱与返回的不同时，优先显示本地的
					if (info.getString("email").equals(PrefShareUtil.getEmail(UserInfoActivity.this))
							||PrefShareUtil.getEmail(UserInfoActivity.this).equals("")){
						mail.setText(info.getString("email"));
					}else{
						mail.setText(PrefShareUtil.getEmail(UserInfoActivity.this));
					}
					//本地保存的昵称与返回的不同时，优先显示本地的
					if (info.getString("realname").equals(PrefShareUtil.getNiCheng(UserInfoActivity.this))
							||PrefShareUtil.getNiCheng(UserInfoActivity.this).equals("")){
						nickname.setText(info.getString("realname"));
					}else{
						nickname.setText(PrefShareUtil.getNiCheng(UserInfoActivity.this));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// msg.obj here is the server's "msg" text, not JSON.
			case 1:
				Toast.makeText(UserInfoActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}

		};
	};
	@Override
	public void dealLogicBeforeInitView() {
		
		// Title-bar views are looked up by id here rather than through BindView.
		back=(ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		more=(ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupwindowUtil popupwindowUtil=new PopupwindowUtil(UserInfoActivity.this);
				popupwindowUtil.showPopUp(more);
				
			}
		});
		
		TextView title=(TextView) findViewById(R.id.title_text);
		title.setText("用户信息");
		
		// Both views report to this activity as their click listener, and setOnClick handles their
		// ids.
		tvUpdateUserInfo.setOnClickListener(this);
		newpsd.setOnClickListener(this);
		
		
	}

	@Override
	public void initView() {
		
		GetuserInfo();
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void setOnClick(int id) {
		switch (id) {
		case R.id.tv_update:
			LogUtils.e("更新用户信息");
			Intent intentUpdateUserInfo=new Intent(UserInfoActivity.this,FillInfoActivity.class);
			startActivity(intentUpdateUserInfo);
			break;
		case R.id.info_newpsd:
			LogUtils.e("修改用户密码");
			// The registration screen is reused for the password change, with isUpdate set to
			// true.
			Intent intent=new Intent(UserInfoActivity.this,RegistActivity.class);
			intent.putExtra("isUpdate", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	//获取当前用户信息
	private void GetuserInfo() {
		
		HttpConfig config=new HttpConfig();
		config.cacheTime=0;
		KJHttp http=new KJHttp(config);
		// With no saved token, the empty default leaves the URL ending in "?token=".
		String token=PrefShareUtil.getString(getApplicationContext(), "token", "");
		String url=Contacts.HOST+Contacts.userinfo+"?token="+token;
		Log.e("wly","UserInfoActivity----获取用户信息url---"+Contacts.HOST+Contacts.userinfo);
		http.get(url,new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj=new JSONObject(t);
					String code=obj.getString("code");	
					// Only code "20000" counts as success. A missing "code" or "msg" key throws
					// JSONException, so nothing is shown.
					if("20000".equals(code)){
						Message msg=Message.obtain();
						msg.what=0;
						// The whole raw response goes to the handler, which parses it again to
						// read "data".
						msg.obj=t;
						mHandler.sendMessage(msg);//将信息发给调用它的线程
					}else{
						Message msg=Message.obtain();
						msg.what=1;
						msg.obj=obj.getString("msg");
						mHandler.sendMessage(msg);//将信息发给调用它的线程
						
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
	
	@Override
	protected void onResume() {
		super.onResume();
		//返回此页面后，重新请求用户信息
		GetuserInfo();
		Log.e("wly","UserInfoActivity---重新运行了--");
	}
}
