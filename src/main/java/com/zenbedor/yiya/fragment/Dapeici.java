/*
 * Shows one soundmark with its paired words and lets the user hear them and record themselves.
 * initView reads the symbol, the comma-separated word list and the word=URL list from
 * ConstentStrings, fills map and sets up the progress bar. Left and right arrows step
 * position_danci through word_name. Tapping the word sends message 2 to mHandler, which streams
 * that word's URL in a new MediaPlayer, and flag blocks overlapping playback. On luyin_im, a long
 * press records the microphone to a 3gp file on external storage, lifting the finger stops it, and
 * a tap then plays it back, moving state between 0 and 1.
 */
package com.zenbedor.yiya.fragment;

import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.StringUtils;
import com.zenbedor.yiya.weidgt.RoundProgressBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Dapeici extends Fragment implements View.OnClickListener
 {
	private View view;
	private TextView zimu, nine;
	private ImageView left, right;
	/**
	 * Counts taps on the word since playback began; only a tap at 0 plays, and completion or
	 * showToast puts it back to 0.
	 */
	private int flag = 0;
	/**
	 * Word to audio URL, rebuilt by fenGe from ConstentStrings.word_url each time the view is
	 * created.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String soundmark;
	private boolean istimerschedule = false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Value shown on progress; it moves in step with position_danci, so it stays position_danci +
	 * 1, from 1 up to word_name.length.
	 */
	private int defaultCounts = 1;
	private RoundProgressBar progress;
	/**
	 * Starts as one empty word so that indexing at 0 works when ConstentStrings.word_name is
	 * empty.
	 */
	private String[] word_name = { "" };
	private String fayin_url;
	private int currentPosition;
	private ImageView zimu_image;
	private RelativeLayout zimu_layout;
	/**
	 * Recording state of luyin_im: 0 waits for a long press to record, 1 holds a finished
	 * recording that a tap plays back.
	 */
	private int state = 0;
	private ImageView luyin_im;
	private TextView luyin_tv;
	/**
	 * True only while a recording started by a long press is running; the touch listener stops the
	 * recorder on finger-up only when this is set.
	 */
	private boolean isLongClick=false;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private Context context;
	MediaPlayer mp;
	/**
	 * Index into word_name of the word currently shown in nine.
	 */
	private int position_danci=0;
	private String[] soundmarks={"i:","i","æ","e","ɔ:","ɔ","ə:","ə","u:","u","a:","∧","əu","ai","au","ɔi","iə","eə","uə","ei","n","m","l","ŋ","s","z","ts","dz","f","v","ʃ","ʒ","tʃ","dʒ","θ","ð","p","b","t","d","k","g","tr","dr","r","j","w","h"};
	private String[] words={"cheap","chinese","keep","me","people","please","read","sheep","we","fit","give","his","live","milk","sit","this","visit","with","bad","can","fat","glad","happy","jam","man","rat","sad","best","check","letter","next","ready","sell","tell","very","well","call","door","floor","for","morning","roar","short","sport","water","economy","frog","hot","job","lot","not","shop","sorry","top","first","girl","learn","nurse","serve","shirt","third","turn","work","camera","china","company","doctor","driver","father","lesson","pleasure","today","blue","noon","pool","room","school","shoes","two","who","book","cook","could","foot","good","look","put","should","wood","bath","car","chance","dark","fast","half","large","park","shark","brother","but","fun","gun","jump","love","mother","rush","sudden","go","home","joke","load","most","note","photo","road","","china","find","hide","like","mind","night","right","shy","wife","count","doubt","how","loud","mouse","round","shout","sound","town","boy","choice","coin","employ","joy","noise","soil","toy","voice","beer","clear","dear","here","near","real","tear","theatre","zero","care","chair","dare","fair","pear","share","tear","there","where","cure","fuel","jury","lure","poor","rural","sure","tour","usual","again","change","date","great","hate","play","say","snake","way","can","clean","join","learn","new","nine","nut","rain","soon","him","home","may","morning","mother","move","smile","time","","class","english","ill","learn","like","look","smile","tell","world"};
	
	private String[] ngWords = { "drink", "long", "rung", "sing", "thank" };
	private String[] sWords = { "answer", "bus", "first", "license", "sister" };
	private String[] zWords = { "crazy", "newspaper", "nose", "rose", "zero" };
	private String[] tsWords = { "arts", "cats", "goats", "sweets", "wants" };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dapeici, container, false);
		context = getActivity();
		// Sets the music stream to index 100 with no UI flags; the same call is repeated before
		// each playback and each recording.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		// initView must run before setonclick, because setonclick attaches listeners to luyin_im,
		// which initView looks up.
		initView();
		setonclick();
		
		return view;
	}

	private void initView() {
		// Read once here, so a later change to ConstentStrings.soundmark is not seen until the
		// view is built again.
		soundmark = ConstentStrings.soundmark;
		zimu = (TextView) view.findViewById(R.id.dapeici_i);
		zimu_layout = (RelativeLayout) view.findViewById(R.id.dapeici_irelay);
		zimu_image = (ImageView) view.findViewById(R.id.dapeici_iimage);
		nine = (TextView) view.findViewById(R.id.dapeici_ninedapeici);
		nine.setOnClickListener(this);
		left = (ImageView) view.findViewById(R.id.dapeici_left);
		left.setOnClickListener(this);
		right = (ImageView) view.findViewById(R.id.dapeici_right);
		right.setOnClickListener(this);
		luyin_tv = (TextView) view.findViewById(R.id.dapeici_luyin_tv);
		luyin_im = (ImageView) view.findViewById(R.id.dapeici_luyin_iv);
		progress = (RoundProgressBar)view.findViewById(R.id.dapeici_progress);
		// word_name arrives comma-separated, e.g. "cheap,keep,me" gives three words, progress max
		// 3, progress 1. An empty string leaves word_name one empty word.
		if (!ConstentStrings.word_name.equals("")) {
			word_name = ConstentStrings.word_name.split(",");
			nine.setText(word_name[0]);
			progress.setMax(word_name.length);
			progress.setProgress(1);
		}
		
		String word_url = ConstentStrings.word_url;
		Log.e("wly", "空空空空空空空空word_url-------" + word_url);
		// Rebuilds map so that a tap on a word can look up its URL.
		fenGe(word_url);
		// Seven symbols are shown as drawable images in zimu_layout with the text hidden; any
		// other symbol, including an empty one, is set as text in zimu.
		if(soundmark.equals("ɔ:")){
			zimu_image.setImageResource(R.drawable.x11);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}else if (soundmark.equals("ɔ")) {
			zimu_image.setImageResource(R.drawable.x33);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔi")) {
			zimu_image.setImageResource(R.drawable.x22);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}else if (soundmark.equals("ʃ")) {
			zimu_image.setImageResource(R.drawable.x44);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}else if (soundmark.equals("ʒ")) {
			zimu_image.setImageResource(R.drawable.x55);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}else if (soundmark.equals("tʃ")) {
			zimu_image.setImageResource(R.drawable.x66);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}
		else if (soundmark.equals("dʒ")) {
			zimu_image.setImageResource(R.drawable.x77);
			zimu_layout.setVisibility(View.VISIBLE);
			zimu.setVisibility(View.GONE);
		}
		
		else{
			zimu.setText(soundmark);
			zimu_layout.setVisibility(View.GONE);
			zimu.setVisibility(View.VISIBLE);
		}
		
	}

	/*
	 * 根据返回的字符串截取链接
	 */
	private void fenGe(String wordUrls) {
		// Each comma-separated entry is key=value. For "cheap=u1, me" the map gets cheap→u1 and "
		// me"→"", since a key is trimmed only when a value follows it. An empty string gives one
		// entry with key "" and value "". Clearing first drops links left from an earlier symbol.
		String[] pairs = wordUrls.split(",");
		map.clear();
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split("=");
			if (pair.length == 1) {
				map.put(pair[0], "");
			} else
				map.put(pair[0].trim(), pair[1]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dapeici_left:
			// Moves back one word unless already at the first, and the text is set either way.
			// Example: with three words, index 2 and progress 3 become index 1 and progress 2.
			if(position_danci!=0){
				position_danci--;
				if(defaultCounts>1){
					defaultCounts--;
				}else{
					defaultCounts=1;
				}
				progress.setProgress(defaultCounts);
			}
			
			nine.setText(word_name[position_danci]);
			break;
		case R.id.dapeici_right:
			// Moves forward unless at the last index, word_name.length - 1. Example: with three
			// words, index 0 and progress 1 become index 1 and progress 2.
			if(position_danci!=word_name.length-1){
				position_danci++;
				if(defaultCounts>word_name.length){
					defaultCounts=word_name.length;
				}else{
					defaultCounts++;
				}
				progress.setProgress(defaultCounts);
			}
			nine.setText(word_name[position_danci]);
			break;
		case R.id.dapeici_ninedapeici:
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			// Looks up the trimmed word; a word with no entry gives null, which the handler treats
			// as an invalid link.
			fayin_url = map.get(word_name[position_danci].trim());
			// Only a tap while flag is 0 starts playback, and taps during playback just warn. flag
			// rises on every tap and returns to 0 on completion or on an invalid link.
			if (flag == 0) {
					mHandler.sendEmptyMessage(2);
			} else {
				Toast.makeText(context, "请等mp3播放完毕后再次点击", Toast.LENGTH_SHORT)
						.show();
			}
			flag++;
			break;
		default:
			break;
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Log.e("wly", "空空空空空空空空-------" + fayin_url);
				// An empty or null URL, or a URL the player rejects, shows the invalid-link toast,
				// which also resets flag.
				if (!StringUtils.isEmpty(fayin_url)) {
						mp = createNetMp3();
					if (mp == null) {
						showToast();
						break;
					}
					try {
						// Prepares without blocking; onPrepared starts playback, and onCompletion
						// releases this player, makes the word clickable and resets flag.
						mp.prepareAsync();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					}
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							nine.setClickable(true);
							flag = 0;
						}
					});
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});

				} else {
					showToast();
				}

				break;

			default:
				break;
			}

		};
	};

	/**
	 * Builds a new player for each tap on fayin_url and returns null if setDataSource throws, so
	 * the caller can show the invalid-link toast.
	 */
	public MediaPlayer createNetMp3() {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(fayin_url);
		} catch (Exception e) {
			mp = null;
		}
		return mp;
	}
	
	
		/**
		 * 设置监听
		 */
		private void setonclick(){
			// A long press starts recording only in state 0; returning true consumes the press, so
			// the click listener does not also fire. isLongClick is set before record(), which
			// clears it on failure, so the toast reports which of the two happened.
			luyin_im.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					boolean flag = false;
					if (state == 0) {
						AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
						flag = true;
						isLongClick=true;
						mediaRecorder=new MediaRecorder();
						record();
						Toast.makeText(Dapeici.this.getActivity(), isLongClick ? "开始录音" : "录音失败", Toast.LENGTH_SHORT).show();
					}
					return flag;
				}
			});
			// The touch listener returns false, so the view still gets the events it needs to
			// detect long presses and clicks.
			luyin_im.setOnTouchListener(new MyClickListener());
			
			luyin_im.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
					// A tap plays back only after a recording has finished (state 1); in state 0
					// it does nothing.
					if(state==1){
						luyin_im.setImageResource(R.drawable.study_btn2);
						startfayin(1);
					}
				}
			});
			
			
		}
		
		/**
		 * Tag 1 opens a new player on the same file that record() writes. state goes back to 0
		 * only in onCompletion, so if prepare or start fails, the player is released and state
		 * stays 1.
		 */
		private void startfayin(int tag) {
			if (tag == 1) {
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getPath() + "/" + "aaaa.3gp");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					luyin_im.setImageResource(R.drawable.study_btn1);
					luyin_tv.setText("长按录音");
					state=0;
				}
			});
			try {
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer.release();
			}
		}
		
		class MyClickListener implements View.OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finger-up ends the recording only when one is running; the recorder is stopped
				// and released here, and state 1 lets the next tap play the recording back.
				if(isLongClick){
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						isLongClick=false;
						mediaRecorder.stop();
						mediaRecorder.release();
						state=1;
						luyin_im.setImageResource(R.drawable.study_btn3);
						luyin_tv.setText("点击播放");
						Toast.makeText(Dapeici.this.getActivity(), "录音结束", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
						}
				}
				
				return false;
			}
			
		}
		
		/**
		 * MediaRecorder needs its source, then its output format, then its encoder and output
		 * file, all before prepare; the file is the one startfayin plays. On either failure the
		 * recorder is released and isLongClick is cleared, so finger-up will not call stop on it.
		 */
		private void record() {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setOutputFile(Environment.getExternalStorageDirectory().getPath() + "/" + "aaaa.3gp");
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (RuntimeException e) {
				e.printStackTrace();
				isLongClick = false;
				mediaRecorder.release();
			} catch (IOException e) {
				e.printStackTrace();
				isLongClick = false;
				mediaRecorder.release();
			}
		}
	


	/**
	 * 音频无效提示
	 */
	private void showToast() {
		Toast.makeText(context, "无效语音链接！", Toast.LENGTH_SHORT).show();
		// Resetting flag lets the next tap on the word try playback again.
		flag = 0;
	}
}
