/*
 * Runs a test-mode screen that pages through four test fragments in a ViewPager with four dot
 * indicators. onCreate sets up the title bar and, when a token is stored, loads cached scores. It
 * then creates the speech evaluator and utility and builds the pager. Much of the state is shared
 * through BaseApplication statics: currentActivity, scoreHashMap, rl_res, mSpeechEvaluator and
 * pref. All four fragments write results into the same iv_res and tv_res views.
 */
package com.zenbedor.yiya.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MyFragmentAdapter;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.fragment.TestFragment1;
import com.zenbedor.yiya.fragment.TestFragment2;
import com.zenbedor.yiya.fragment.TestFragment3;
import com.zenbedor.yiya.fragment.TestFragment4;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page-change callbacks only update the dot images. The click handler does nothing.
 */
public class TestActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	protected BaseApplication baseApplication;
	private static final String TAG = "TestActivity";
	private static final String PREFER_NAME = "ise_settings";
	
	


	private ImageView back;
	private ImageView more;

	private ImageView iv_res;
	private TextView tv_res;
	private RelativeLayout rl_res;//结果提示框



	private ViewPager myPager;
	private ImageView yuan1;
	private ImageView yuan2;
	private ImageView yuan3;
	private ImageView yuan4;



	private TestFragment1 test1;
	private TestFragment2 test2;
	private TestFragment3 test3;
	private TestFragment4 test4;
	private List<Fragment> fragments;
	private MyFragmentAdapter adapter;

	
	static {
		// Loads the native library "msc" when the class is loaded, before onCreate creates the
		// SpeechEvaluator; a missing library raises UnsatisfiedLinkError.
		System.loadLibrary("msc");//静态块 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication=BaseApplication.getInstance();
		BaseApplication.unDestroyActivityList.add(this);
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		// beforeInitView looks up title views, so it must follow setContentView.
		this.beforeInitView();
		// 初始化评测对象
		BaseApplication. mSpeechEvaluator = SpeechEvaluator.createEvaluator(getApplicationContext(), null);
		// 设置你申请的应用appid
		SpeechUtility.createUtility(TestActivity.this, "appid=" + getString(R.string.app_id));
		// 初始化参数设置
		baseApplication.pref = getSharedPreferences(PREFER_NAME,Activity.MODE_PRIVATE);

		// initView runs after BaseApplication.mSpeechEvaluator and pref are set, so anything the
		// fragments read from them is in place before the pager attaches them.
		this.initView();
	}
	
	public void beforeInitView() {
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
				new PopupwindowUtil(TestActivity.this).showPopUp(more);
			}
		});
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("测试模式");
		BaseApplication.currentActivity=this;
		// Cached scores load only for a stored non-empty token; otherwise
		// BaseApplication.scoreHashMap keeps whatever it held before.
		if(!PrefShareUtil.getString(getApplicationContext(), "token", "").equals("")){
			this.initScore();
		}
	
	}

	/**
	 * 读取缓存
	 */
	private void initScore(){
		// The cache file is named after BaseApplication.user inside the TestRes directory.
		Map<String,String> map=FileUtils.readMap(FileUtils.getDir(ConstentStrings.TestRes)+BaseApplication.user,null);
		// This replaces the shared map outright, so entries from a previously loaded user do not
		// carry over.
		BaseApplication.scoreHashMap=map;
		Log.e(TAG, "缓存集合： "+BaseApplication.scoreHashMap);
	}

	private void initView() {

		// Without a token only a hint toast is shown; the pager is still built and usable.
		if(PrefShareUtil.getString(getApplicationContext(), "token", "").equals("")){
			Toast.makeText(TestActivity.this, "长按i：音标未登录也可体验哦~", Toast.LENGTH_SHORT).show();
		}
		
		iv_res=(ImageView) findViewById(R.id.iv_test_res);
		myPager=(ViewPager) findViewById(R.id.test_pager);
		yuan1=(ImageView) findViewById(R.id.test_radio1);
		yuan2=(ImageView) findViewById(R.id.test_radio2);
		yuan3=(ImageView) findViewById(R.id.test_radio3);
		yuan4=(ImageView) findViewById(R.id.test_radio4);
		
		tv_res=(TextView) findViewById(R.id.tv_res);
		// The result box is stored in the shared static BaseApplication.rl_res, not in this
		// class's rl_res field.
		BaseApplication.rl_res=(RelativeLayout) findViewById(R.id.rl_res);

		// All four fragments receive the same result image and text views, so whichever page is
		// active writes into one shared result area.
		test1=new TestFragment1(iv_res, tv_res);
		test2=new TestFragment2(iv_res, tv_res);
		test3=new TestFragment3(iv_res, tv_res);
		test4=new TestFragment4(iv_res, tv_res);
		fragments=new ArrayList<Fragment>();
		fragments.add(test1);
		fragments.add(test2);
		fragments.add(test3);
		fragments.add(test4);
		// List order sets page positions: index 0 to 3 correspond to test1 to test4 and to dots
		// yuan1 to yuan4.
		adapter=new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		myPager.setAdapter(adapter);
		myPager.setOnPageChangeListener(this);
		myPager.setCurrentItem(0);
	

	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}
	@Override
	public void onPageSelected(int position) {
        // Exactly one dot gets ico_bg1_2 and the rest get ico_bg1. For example, position 2
        // highlights yuan3. Positions outside 0 to 3 leave every dot unchanged.
        switch (position) {
		case 0:
			yuan1.setImageResource(R.drawable.ico_bg1_2);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 1:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1_2);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 2:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1_2);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 3:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1_2);
			break;
		default:
			break;
		}
		
	}
	
}
