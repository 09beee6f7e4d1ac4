/*
 * Shows the about screen: a version label from the package manager, rows that open three other
 * screens, a back button and a popup menu. While building the view it adds the time since the last
 * checkpoint to a stored minutes total and saves whole hours beside it. It then moves the shared
 * checkpoint to now, so time counted here is not counted again by the next screen that does the
 * same.
 */
package com.zenbedor.yiya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.Date;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout about;
    private LinearLayout weixin;
    private LinearLayout weibo;
    private ImageView back;
    private ImageView more;
    private LinearLayout gengxin;
    private TextView version;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();

	}
	//获取当前版本号
	private String getAppVersionName(Context context) {   
		String versionName = "";   
		try {   
			// ---get the package info---   
			PackageManager pm = context.getPackageManager();   
			PackageInfo pi = pm.getPackageInfo("com.zenbedor.yiya",0);   
			versionName = pi.versionName;   
		} catch (Exception e) {   
			e.printStackTrace();   
		}   
		return versionName;   
	}
	
 	private void initView() {
		
 		about = (LinearLayout)findViewById(R.id.about_linearliaojie);
 		gengxin = (LinearLayout)findViewById(R.id.about_lineargengxin);
 		weixin = (LinearLayout)findViewById(R.id.about_linearwexin);
        weibo = (LinearLayout)findViewById(R.id.about_linearweibo);
        version = (TextView)findViewById(R.id.about_version);
        version.setText("检查更新【当前版本："+getAppVersionName(this)+"】");
		about.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		weixin.setOnClickListener(this);
		weibo.setOnClickListener(this);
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
				new PopupwindowUtil(AboutUsActivity.this).showPopUp(more);
			}
		});
		((TextView) findViewById(R.id.title_text)).setText("关于我们");
		// Tracking runs only when curDa is non-empty; curDate must then already hold the previous
		// checkpoint.
		if(!ConstentStrings.curDa.equals("")){
			// The total is stored as a string under the soundmark key, and the hours as an int
			// under the same key plus "1"; a stored value that is not an integer makes
			// Integer.valueOf throw.
			String storedMinutes = PrefShareUtil.get(AboutUsActivity.this, ConstentStrings.soundmark, "") +"";
			if(!"".equals(storedMinutes)){
				int minutes = Integer.valueOf(storedMinutes);
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()- ConstentStrings.curDate.getTime();
				// elapsedMillis/1000 is long division, so partial seconds drop before the double:
				// 150500 ms gives 150.0, then 2 minutes.
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int) elapsedSeconds/60;
				// A visit under a minute still counts as one, so the total grows by at least 1
				// each time this runs.
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				minutes += visitMinutes;
				PrefShareUtil.put(AboutUsActivity.this, ConstentStrings.soundmark, minutes+"");
				// Hours are recomputed from the whole total by integer division: 119 minutes save
				// 1, 120 save 2.
				int hours = minutes/60;
				PrefShareUtil.put(AboutUsActivity.this, ConstentStrings.soundmark+"1", hours);
			}else{
				ConstentStrings.endDate = new Date();
				long elapsedMillis = ConstentStrings.endDate.getTime()- ConstentStrings.curDate.getTime();
				double elapsedSeconds = elapsedMillis/1000;
				int visitMinutes = (int) elapsedSeconds/60;
				if(visitMinutes==0){
					visitMinutes = 1;
				}
				int minutes = visitMinutes;
				PrefShareUtil.put(AboutUsActivity.this, ConstentStrings.soundmark, minutes+"");
				int hours = minutes/60;
				PrefShareUtil.put(AboutUsActivity.this, ConstentStrings.soundmark+"1", hours);
			}
			// Moves the checkpoint forward so the next screen measures only the time after this
			// one.
			ConstentStrings.curDate = ConstentStrings.endDate;
			
		}

	}

	
	
	@Override
	public void onClick(View v) {
		// Each row opens its own screen; an id without a case does nothing.
		switch (v.getId()) {
		case R.id.about_linearliaojie:
			Intent liaojie = new Intent(AboutUsActivity.this,KnowActivity.class);
			startActivity(liaojie);
			break;
		case R.id.about_linearwexin:
			Intent weixin = new Intent(this,WeiXinActivity.class);
			startActivity(weixin);
			break;
		case R.id.about_linearweibo:
			Intent weibo  = new Intent(this,WeiBoActivity.class);
			startActivity(weibo);
			break;

		default:
			break;
		}
	}

}
