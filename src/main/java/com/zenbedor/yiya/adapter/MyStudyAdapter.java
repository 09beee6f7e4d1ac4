/*
 * Adapter over a fixed array of phonetic symbols, where each cell shows study progress read from
 * preferences and opens a study screen on click. getView recycles cells through ViewHolder and
 * computes a progress angle for MyCircleProgress from a stored minute count. It also picks a
 * background from a stored study count and draws seven symbols as images. On click, a cell either
 * sends the user to login or asks SoundmarkClickCallback for a semicolon-separated string, which
 * it splits into the extras for StudyDetialActivity.
 */
package com.zenbedor.yiya.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.StudyDetialActivity;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.utils.StringUtils;
import com.zenbedor.yiya.weidgt.MyCircleProgress;
import com.zenbedor.yiya.weidgt.RoundProgressBar;

public class MyStudyAdapter extends BaseAdapter {

	protected static final String TAG = "MyStudyAdapter";
	private Context context;
	private String[] strings;
	private boolean isLongClick;
	private MediaRecorder mediaRecorder;
	private int minute2_w = 0;
	int index = 0;
	/**
	 * This holds the last string returned by callback.clicked. Because it is a field, it outlives
	 * one click and is read again by the log calls further down in onClick.
	 */
	String call = "";
	private SoundmarkClickCallback callback;

	/**
	 * 
	 * @param context
	 * @param strings
	 *            (音标数组)
	 * @param callback
	 */
	public MyStudyAdapter(Context context, String[] strings,
			SoundmarkClickCallback callback) {
		this.context = context;
		this.strings = strings;
		this.callback = callback;
	}

	@Override
	public int getCount() {

		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;

		// A new view gets a fresh holder, and a recycled view brings its holder in its tag. The
		// tag is set again below on both paths.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_study, null);

			holder.imgtv = (ImageView) v.findViewById(R.id.study_item_image);
			holder.img = (ImageView) v.findViewById(R.id.study_item_img);
			holder.text = (TextView) v.findViewById(R.id.study_item_text);
			holder.myp = (MyCircleProgress) v.findViewById(R.id.mp_study_progress);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		v.setTag(holder);

		/**
		 * 给item设置圆环进度条
		 */
		new ProgressAnimation(holder.myp, false, new DegreeInitCallback() {
			@Override
			public float initDegree() {
				// The stored value for the symbol is read as minutes, and an empty value or one
				// that concatenates to "null" gives 0. Otherwise it must parse as an integer, and
				// only the minutes past the hour count, at 6 degrees each: 75 minutes gives 15 * 6
				// = 90.
				float degree = 0;
				String mins = PrefShareUtil.get(context, strings[position], "") + "";
				if ("null".equals(mins) || "".equals(mins)) {
					degree = 0;
				} else {
					int mints = Integer.valueOf(mins);
					if (mints != 0) {
						degree = (mints % 60) * 6;
					}
				}
				return degree;
			}
		}).execute();

		/**
		 * 设置背景图
		 */
		int intStudy = (Integer) PrefShareUtil.get(context, strings[position] + "1", 0);
		if (intStudy != 0) {
			if (intStudy <= 12) {
				switch (intStudy) {
				case 0:
					holder.img.setImageResource(R.drawable.study_bg_default);
					break;
				case 1:
					holder.img.setImageResource(R.drawable.stu1);
					break;
				case 2:
					holder.img.setImageResource(R.drawable.stu2);
					break;
				case 3:
					holder.img.setImageResource(R.drawable.stu3);
					break;
				case 4:
					holder.img.setImageResource(R.drawable.stu4);
					break;
				case 5:
					holder.img.setImageResource(R.drawable.stu5);
					break;
				case 6:
					holder.img.setImageResource(R.drawable.stu6);
					break;
				case 7:
					holder.img.setImageResource(R.drawable.stu7);
					break;
				case 8:
					holder.img.setImageResource(R.drawable.stu8);
					break;
				case 9:
					holder.img.setImageResource(R.drawable.stu9);
					break;
				case 10:
					holder.img.setImageResource(R.drawable.stu10);
					break;
				case 11:
					holder.img.setImageResource(R.drawable.stu11);
					break;
				case 12:
					holder.img.setImageResource(R.drawable.stu12);
					break;
				}
			} else if (intStudy > 12) {
				holder.img.setImageResource(R.drawable.stu12);
			}
		} else {
			holder.img.setImageResource(R.drawable.study_bg_default);
		}

		// Seven symbols are shown as images x1 to x7 in imgtv, in place of the text view. All
		// other symbols show as text.
		if (strings[position].equals("ɔ:")) {

			holder.imgtv.setImageResource(R.drawable.x1);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);

		} else if (strings[position].equals("ɔ")) {
			holder.imgtv.setImageResource(R.drawable.x3);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		} else if (strings[position].equals("ɔi")) {
			holder.imgtv.setImageResource(R.drawable.x2);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);

		} else if (strings[position].equals("ʃ")) {
			holder.imgtv.setImageResource(R.drawable.x4);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		} else if (strings[position].equals("ʒ")) {
			holder.imgtv.setImageResource(R.drawable.x5);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		} else if (strings[position].equals("tʃ")) {
			holder.imgtv.setImageResource(R.drawable.x6);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		} else if (strings[position].equals("dʒ")) {
			holder.imgtv.setImageResource(R.drawable.x7);
			holder.imgtv.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);

		} else {
			holder.text.setText(strings[position]);
			holder.imgtv.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
		}
		
		 v.setOnClickListener(new View.OnClickListener() {
			
			// These fields belong to this cell's listener, so they keep their values between
			// clicks on the same cell. When call is "null", nothing reassigns them.
			private String path;
			private String samplepath;
			private String word_name;
			private String word_url;
			
			@Override
			public void onClick(View v) {
				
				// Without a stored token, the click opens login, except when strings[0] equals
				// BaseApplication.soundmark[position].
				if (PrefShareUtil.getString(context, "token", "")
						.equals("")
						&& !strings[0].equals(BaseApplication.soundmark[position]) ) {
					Toast.makeText(context, "请登录后操作",
							Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				
				} else {

				// Without a token, this is reached only for the symbol that passed the check
				// above. All four extras are set to "local" instead of asking the callback.
				if(PrefShareUtil.getString(context, "token", "").equals("") && strings[0].equals(BaseApplication.soundmark[position])  ){
					LogUtils.e("未登录访问第一个音标，进入页面i：");
					path="local";
					samplepath="local";
					word_name="local";
					word_url="local";
				 }else{
						
					call = callback.clicked(strings[position]);
				 
						// call + "" turns a null result into "null", so both a null result and the
						// text "null" skip parsing.
						if (!"null".equals(call + "")) {
							
							Log.e("wly", "咋这么多错啊-----" + call);
							
							// call is split on ";" into at least four parts: video path, sample
							// path, example word and example video. Unless part 2 or 3 is "null",
							// the word is cut from between [ and ] and the URL from between { and
							// }; for example, "v;s;[cat];{u}" gives cat and u.
							String[] split = call.split(";");
							
							path=split[0];
							 samplepath=split[1];//样例音视频 
							
							if (split[2].equals("null") || split[3].equals("null")) {
								word_name=split[2];//真人例词
								word_url=split[3];//真人例词视频
							}else{
							
							 word_name=split[2].substring(split[2].indexOf("[")+1,split[2].indexOf("]"));//真人例词
							 word_url=split[3].substring(split[3].indexOf("{")+1,split[3].indexOf("}"));//真人例词视频 
							
					}

				}
				}
				// The study screen opens only when a path is known, whether from this click or an
				// earlier one on the same cell. It receives the symbol as word, plus the four
				// parsed values.
				if (!StringUtils.isEmpty(path)) {

 					LogUtils.e("已缓存该音标video:路径为================》" + path);
					Log.e("wly", "path================》" + path);

					Intent in = new Intent(context, StudyDetialActivity.class);
					Log.d("wly", "position----" + position);
					in.putExtra("video", path);
					in.putExtra("samplepath", samplepath);					
					in.putExtra("word", strings[position]);
					in.putExtra("word_name", word_name);
					in.putExtra("word_url", word_url);

					Log.e("wly", "晕了--------" + path + "------" + strings[position]+"-----samplepath----"+samplepath);

					Log.e("wly", "晕了--------" + call);

					context.startActivity(in);
				}
				}
			}
		});

		return v;

	}

	class ViewHolder {
		private RoundProgressBar progressBar;
		private ImageView img;
		private TextView text;
		private ImageView imgtv;
		private MyCircleProgress myp;

	}

}
