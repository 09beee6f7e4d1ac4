/*
 * Process-wide application object that publishes itself and its application context through static
 * fields in onCreate and loads the saved user name. It also holds shared state that other screens
 * read and write: the list of open activities that quit finishes, the score and time maps, and the
 * speech evaluator. It answers version queries through the package manager and checks phone-number
 * format with a regex.
 */
package com.zenbedor.yiya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RelativeLayout;

import com.iflytek.cloud.SpeechEvaluator;
import com.zenbedor.yiya.constent.ConstentStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    public static BaseApplication baseApplication;
	private static Context mContext;
	public static Context context;
	
    public SharedPreferences pref;

	/**
	 * Activities add themselves here in BaseActivity.setRootView; quit finishes each non-null
	 * entry and then empties the list.
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	/**
	 * Both arrays hold 48 entries paired by index, so an entry in test and the symbol at the same
	 * index in soundmark belong together; keep them the same length and order.
	 */
	public static String[] test = { "衣", "衣", "哎", "哎", "哦", "哦", "额", "额", "乌",  "乌", "啊", "阿", "呕","唉", "傲", "一", "液", "一", "沃", "诶", "嗯", "嗯", "呕", "嗯", "丝", "丝", "次", "自", "肤", "呜", "西", "衣", "七", "姬", "滋", "滋", "普", "不", "特", "得", "克",  "各", "缺", "撅", "若", "呀", "我", "喝" };
	public static String[] soundmark = {"i:","i","æ","e","ɔ:","ɔ","ə:","ə","u:","u","a:","∧","əu","ai","au","ɔi","iə","eə","uə","ei","n","m","l","ŋ","s","z","ts", "dz" , "f","v","ʃ","ʒ","tʃ", "dʒ","θ","ð","p","b","t","d","k","g","tr","dr","r","j","w","h"  };
	public static String user;
	public static int index;
	public static Map<String, String> scoreHashMap = new HashMap<String, String>();
	public static Map<String, String> timeHashMap = new HashMap<String, String>();
	public static SpeechEvaluator mSpeechEvaluator;
	public static RelativeLayout rl_res;
	public static Activity currentActivity;
	/**
	 * Returns the instance stored by onCreate; only when onCreate has not yet stored one does it
	 * construct a new object here.
	 */
	public static synchronized BaseApplication getInstance() {
	      if (baseApplication == null) {
	          baseApplication = new BaseApplication();
	      }
	      return baseApplication;
	    }
	
	  @Override
	    public void onCreate() {
	        baseApplication = this;
	        BaseApplication.context = getApplicationContext();
	        // user stays null when no username was saved; MainActivity appends it to the
	        // result-file path.
	        user = getSharedPreferences(ConstentStrings.spConfig, MODE_PRIVATE).getString("username", null);
	        super.onCreate();
	    }
	  public String getOSVersion() {  
        return android.os.Build.VERSION.RELEASE;  
	  }
	  /**
	   * Both version getters return their default (0 here, an empty string below) if the package
	   * lookup fails.
	   */
	  public int getAppVersionCode() {     
		PackageManager packageManager = getPackageManager();
		int verCode = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			verCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	  }
	  public String getAppVersionName() {  	       
		    PackageManager packageManager = getPackageManager();
			String verCode = "";
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				verCode = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}  
		return verCode;
	  }
	  public void quit(){
		  for (Activity activity : unDestroyActivityList) {
			  if(activity != null)
				  activity.finish();
		  }
		  unDestroyActivityList.clear();
	  }
	  
	  public boolean isMobileNO(String mobiles) {  
		  // Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or
		  // 5 to 9, then eight more digits; 13812345678 matches, 15412345678 does not.
		  Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");  
		  Matcher m = p.matcher(mobiles);  
		  return m.matches();  
	  }  
	  public static Context getContext(){
		  return BaseApplication.context;
	  }
}
