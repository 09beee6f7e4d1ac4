/*
 * Runs the study screen for one phonetic symbol. The symbol, video path, sample path and word
 * lists arrive as intent extras and are copied into ConstentStrings statics. initYinBiao builds
 * the symbol's articulation text, and fenGe splits it into three step tips. The play button runs
 * the whole clip while a one-second timer fills the round ring and moves the step highlight. Each
 * step button instead seeks the video to that step's offset and a 600 ms timer pauses it soon
 * after. index keeps the last step so onStart can replay it, and leaving by the title arrow or the
 * Back key adds this visit's minutes to preferences.
 */
package com.zenbedor.yiya.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.weidgt.RoundProgressBar;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

/**
 * 学习模式页面
 */
public class StudyDetialActivity extends BaseActivity {

	@BindView(id = R.id.study_video)
	private VideoView video;
	@BindView(id = R.id.study_roundprogress11)
	private RoundProgressBar roundprogress;
	@BindView(id = R.id.study_tips)
	private TextView tips;//提示信息
	@BindView(click = true, id = R.id.study_fayinduibi)
	private TextView fayinduibi;//发音对比
	@BindView(click = true, id = R.id.study_yikouqi)
	private TextView yikouqi;//一口气
	@BindView(click = true, id = R.id.study_dapeici)
	private TextView dapeici;//搭配词
	
	/**
	 * Set unclickable in initView and enabled only in onPrepared, so the clip cannot be started
	 * before the video is ready.
	 */
	@BindView(click = true, id = R.id.study_video_start)
	private ImageView video_start;
	@BindView(id = R.id.study_video_bg)
	private ImageView video_bg;
	@BindView(click = true, id = R.id.study1)
	private RadioButton study1;
	@BindView(click = true, id = R.id.study2)
	private RadioButton study2;
	@BindView(click = true, id = R.id.study3)
	private RadioButton study3;
	@BindView(id = R.id.study_hand1)
	private ImageView hand1;
	@BindView(id = R.id.study_hand2)
	private ImageView hand2;
	@BindView(id = R.id.study_hand3)
	private ImageView hand3;
	@BindView(id = R.id.study_progress1)
	private ImageView progress1;
	@BindView(id = R.id.study_progress2)
	private ImageView progress2;

	@BindView(id = R.id.study_word)
	private TextView word;
	@BindView(id = R.id.study_word_image)
	private ImageView word_image;
	@BindView(id = R.id.study_word_rel)
	private RelativeLayout word_rel;

	/**
	 * Set again in onPrepared. Compared with 4360 in every step seek to choose the shorter or the
	 * longer offsets.
	 */
	private int vedio_length = 0;// 视频时长（毫秒）
	/**
	 * Runs 1 to 6 while the full-play countdown ticks, and goes back to 0 when the countdown ends
	 * or restarts.
	 */
	private int defaultCounts = 0;// 倒计时已走过的秒数

	// 定义一个计时器
	private Timer timer;// 播放视频时候的计时器
	/**
	 * Built again on each start, because one TimerTask can be scheduled only once.
	 */
	private TimerTask task;
	// 音频
	
	private MediaPlayer mp;
	private String pathVideo;//视频路径相关的
	private String samplepath;//标准音相关的
	private String word_name;//所有的单词
	private String word_url;//所有的单词路径
	
	/**
	 * Used as the key into mapWord, as the prefix of the mapWord_second keys, and as the
	 * preferences key for study minutes.
	 */
	private String soundmark;// 当前音标
	// 判断计时器是否停止的boolean
	private boolean istimerschedule = false;
	/**
	 * Tells startTimer whether an old stepTimer exists that must be cancelled first.
	 */
	private boolean isStepTimerScheduled = false;

	// 定义一个计时器
	private Timer stepTimer;// 播放视频时候的延迟
	private TimerTask stepTask;
	// 辅助变量
	private int currentPosition = 0;
	// 辅助变量
	private int index = 0;
	private ImageView back;
	private ImageView more;

	// 辅助变量
	int tag = 0;// 标记

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_studydetail);
	}

	/**
	 * Replays the last chosen step when the screen comes back into view. index is 0 until a step
	 * button is pressed, and then nothing is replayed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("Tag", "onStart111");
		// mp is created in initView, so this check skips the replay if initView has not run.
		if (mp != null) {
			if (video.isPlaying()) {
				Log.i("Tag", "onStart121");
			} else {
				Log.i("Tag", "onStart1222");
				// 回到页面时按上次选中的步骤重新播放
				switch (index) {
				case 1:
					video.resume();
					video.start();
					video_bg.setVisibility(View.GONE);
					video_start.setVisibility(View.GONE);
					video.seekTo(0);
					startTimer();
					roundprogress.setProgress(0);
					tag = 1;
					firstWord();
					break;
				// Unlike the study2 click, this case starts mp without checking whether the video
				// is already playing.
				case 2:
					video.resume();
					video.start();
					mp.start();
					video_bg.setVisibility(View.GONE);
					video_start.setVisibility(View.GONE);
					// Same offset rule as the study2 click: 500 ms only for a video shorter than
					// 4360 ms whose symbol is neither "u" nor "ɔ", otherwise 1000 ms.
					if ((vedio_length < 4360) && (!soundmark.equals("u")) && !soundmark.equals("ɔ")) {
						video.seekTo(500);
						int position = video.getCurrentPosition();
						Log.v("音频定位", position + "");
					} else {
						video.seekTo(1000);
						int position = video.getCurrentPosition();
						Log.v("音频定位", position + "");
					}
					startTimer();
					roundprogress.setProgress(0);
					secondWord();
					break;
				case 3:
					video.resume();
					// Asks for index 100 on the music stream with flags 0, so no volume panel is
					// shown.
					AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
					if (!video.isPlaying()) {
						video.start();
					}
					// Step three starts at 3000 ms under the short-video rule and at 3500 ms
					// otherwise.
					if ((vedio_length < 4360) && (!soundmark.equals("u")) && !soundmark.equals("ɔ")) {
						video.seekTo(3000);
					} else {
						video.seekTo(3500);
					}
					int position = video.getCurrentPosition();
					Log.v("音频定位", position + "");
					video_bg.setVisibility(View.GONE);
					video_start.setVisibility(View.GONE);
					roundprogress.setProgress(0);
					tag = 0;
					thirdWord();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The arrow saves study time and then closes the screen. onKeyDown repeats the same
		// accounting for the Back key, so change both together.
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minutes are kept as a string under the symbol's own key. A missing entry reads
				// as "", which marks a first visit.
				String storedMinutes = "" + PrefShareUtil.get(StudyDetialActivity.this,
							  ConstentStrings.soundmark, "");
				if (!"".equals(storedMinutes)) {
					// Integer.valueOf throws if the stored string is not a whole number.
					int minutes = Integer.valueOf(storedMinutes);
					ConstentStrings.endDate=new Date();
					long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
					Log.e("dbg", "elapsedMillis----"+elapsedMillis);
					// Seconds are cut by integer division before widening to double, and the cast
					// below binds to elapsedSeconds before dividing by 60, so both steps truncate:
					// 125000 ms gives 125.0 and then 2 minutes.
					double elapsedSeconds=elapsedMillis/1000;
					Log.e("dbg", "elapsedSeconds----"+elapsedSeconds);
					int visitMinutes=(int) elapsedSeconds/60;
					Log.e("dbg", "visitMinutes----"+visitMinutes);
					// A visit under one minute still counts as one minute.
					if (visitMinutes==0) {
						visitMinutes=1;
					}
					minutes=minutes+visitMinutes;
					PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark, minutes+"");
					// Hours are whole hours of the new total. For example, 50 stored plus 2 for
					// this visit gives 52 minutes and 0 hours.
					int hours=minutes/60;
					PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark+"1", hours);
					
				}else{
					// First visit for this symbol: the total is just this visit's minutes, with at
					// least 1.
					ConstentStrings.endDate=new Date();
					long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
					Log.e("dbg", "elapsedMillis----"+elapsedMillis);
					double elapsedSeconds=elapsedMillis/1000;
					Log.e("dbg", "elapsedSeconds----"+elapsedSeconds);
					int visitMinutes=(int) elapsedSeconds/60;
					Log.e("dbg", "visitMinutes----"+visitMinutes);
					if (visitMinutes==0) {
						visitMinutes=1;
					}
					int minutes=visitMinutes;
					PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark, minutes+"");
					int hours=minutes/60;
					PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark+"1", hours);
				}
			
				
				// finish runs only after both preference writes are done.
				finish();
			}
		});
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup helper is built on every tap and anchored to the more icon.
				new PopupwindowUtil(StudyDetialActivity.this).showPopUp(more);
			}
		});

		TextView head_text = (TextView) findViewById(R.id.title_text);
		head_text.setText("学习模式");
	}

	@Override
	public void initView() {
		// Created first, so the null check in onStart can tell whether initView has run.
		mp = new MediaPlayer();
		video_start.setClickable(false);
		// Sets the visit start time that both exit paths subtract from the end time.
		ConstentStrings.curDate=new Date();
		ConstentStrings.curDa=ConstentStrings.curDate.getTime()+"";
		Intent intent = getIntent();
		soundmark = intent.getStringExtra("word");//当前单词音标相关的
		pathVideo = intent.getStringExtra("video");//当前单词视频相关的
		samplepath = intent.getStringExtra("samplepath");//当前单词的标准音相关的
		word_name = intent.getStringExtra("word_name");//所有的单词相关的
		word_url = intent.getStringExtra("word_url");//所有的单词的路径相关的
		
		//在这里保存 让每个界面都能拿到这个值
		ConstentStrings.soundmark=soundmark;
		// Every one of these extras must be present. trim and the equals calls below throw on a
		// null extra.
		ConstentStrings.sample_url=samplepath.trim();
		Log.e("dbg", "拿到了没呢-----"+samplepath+"-------"+ConstentStrings.sample_url);
		// The value "local" is replaced by a built-in word list and its matching URL list.
		if (word_name.equals("local")) {
			word_name="cheap, chinese, keep, me, people,please, read, sheep, we";
			ConstentStrings.word_name=word_name;
		}else{
			ConstentStrings.word_name=word_name;
		}
		if (word_url.equals("local")) {
			word_url="cheap=http://www.audio-host.example/res/media/word/1/cheap.mp3,chinese=http://www.audio-host.example/res/media/word/1/chinese.mp3,keep=http://www.audio-host.example/res/media/word/1/keep.mp3,me=http://www.audio-host.example/res/media/word/1/me.mp3,people=http://www.audio-host.example/res/media/word/1/people.mp3,please=http://www.audio-host.example/res/media/word/1/please.mp3,read=http://www.audio-host.example/res/media/word/1/read.mp3,sheep=http://www.audio-host.example/res/media/word/1/sheep.mp3,we=http://www.audio-host.example/res/media/word/1/we.mp3";
			ConstentStrings.word_url=word_url;
		}else{
			ConstentStrings.word_url=word_url;
		}
		Log.e("dbg", "对不对啊----"+word_name);
		Log.e("dbg", "对不对啊----"+ConstentStrings.word_name);
		
		
		// The path "local" points both the video view and mp at the same bundled raw resource. Any
		// other value is used as the path for both.
		if (pathVideo.equals("local")) {
			// 假如是local的话，加载本地的视频和音频
			video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.i3));
			try {
				mp.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.i3));
				// prepare blocks until the source is ready. A failure is only printed, and the
				// screen still opens.
				mp.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			video.setVideoPath(pathVideo);
			try {
				mp.setDataSource(pathVideo);
				mp.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Stores the path as received, so "local" stays "local" here.
		ConstentStrings.vedio_path=pathVideo;
		
		vedio_length = video.getDuration();
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				// The duration is final only here. The ring maximum is in whole seconds, so a 5200
				// ms clip gives a maximum of 5.
				vedio_length = video.getDuration();
				Log.d("dbg", "2222222222视频有多长呢----" + vedio_length);
				roundprogress.setMax(vedio_length / 1000);
				video_start.setClickable(true);
				// The placeholder view stays visible until the video is prepared.
				findViewById(R.id.placeholder).setVisibility(View.GONE);
			}
		});
		// At the end of full playback, the cover and play button return and the ring resets.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				video_bg.setVisibility(View.VISIBLE);
				video_start.setVisibility(View.VISIBLE);
				roundprogress.setProgress(0);
			}
		});
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer player) {

				if ((vedio_length < 4360) && (!soundmark.equals("u")) && !soundmark.equals("ɔ")) {
					video.seekTo(1500);
				} else {
					video.seekTo(2000);
				}
			}
		});
		// initYinBiao must run before fenGe, because fenGe reads mapWord.
		initYinBiao();
		// The symbol must be a key of mapWord. Otherwise get returns null and the split inside
		// fenGe throws.
		fenGe(ConstentStrings.mapWord.get(soundmark));
		// The first tip, key soundmark + "0", is shown before any step is chosen.
		tips.setText(ConstentStrings.mapWord_second.get(soundmark + "0"));
		// These seven symbols show a drawable in word_rel instead of text. Every other symbol is
		// shown as text in word.
		if (soundmark.equals("ɔ:")) {
			word_image.setImageResource(R.drawable.x111);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔ")) {
			word_image.setImageResource(R.drawable.x333);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔi")) {
			word_image.setImageResource(R.drawable.x222);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		} else if(soundmark.equals("ʃ")){
			word_image.setImageResource(R.drawable.x444);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		} else if(soundmark.equals("ʒ")){
			word_image.setImageResource(R.drawable.x666);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		}else if(soundmark.equals("tʃ")){
			word_image.setImageResource(R.drawable.x555);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		}else if(soundmark.equals("dʒ")){
			word_image.setImageResource(R.drawable.x777);
			word_rel.setVisibility(View.VISIBLE);
			word.setVisibility(View.GONE);
		}else{
			// Default case: the symbol itself is shown as text and the image block is hidden.
			word.setText(soundmark);
			word_rel.setVisibility(View.GONE);
			word.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Clears and refills the shared symbol-to-instructions map on each call. Each value holds
	 * three numbered parts split by ';', which fenGe relies on.
	 */
	private void initYinBiao() {
		ConstentStrings.mapWord.clear();
		ConstentStrings.mapWord.put("i:", "1.嘴左右扯到最大，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴左右扯到最大，然后上下张开一点
		ConstentStrings.mapWord.put("i", "1.嘴左右扯开一点，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 1.嘴左右扯开一点，然后上下张开一点；
		ConstentStrings.mapWord.put("æ", "1.嘴左右扯到最大，然后上下张到最大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴左右扯到最大，然后上下张到最大；
		ConstentStrings.mapWord.put("e", "1.嘴左右扯开一点，然后上下张开一半大;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 		1.嘴左右扯开一点，然后上下张开一半大；

		ConstentStrings.mapWord.put("ɔ:", "1.嘴向前拱到最大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴向前拱到最大；
		ConstentStrings.mapWord.put("ɔ", "1.嘴向前拱出一点，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 1.嘴向前拱出一点，然后上下张开一点；

		ConstentStrings.mapWord.put("ə:", "1.嘴左右扯到最大，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴左右扯到最大，然后上下张开一点；
		ConstentStrings.mapWord.put("ə", "1.嘴左右扯开一点，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 1.嘴左右扯开一点，然后上下张开一点；

		ConstentStrings.mapWord.put("u:", "1.嘴唇向前翻出一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴唇向前翻出一点；
		ConstentStrings.mapWord.put("u", "1.嘴唇向前翻出一点;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 1.嘴唇向前翻出一点；

		ConstentStrings.mapWord.put("a:", "1.嘴上下张到最大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼出长气流");// 1.嘴上下张到最大；
		ConstentStrings.mapWord.put("∧", "1.嘴上下张开一半大;2.舌尖抵住下齿龈;3.腹部快速收缩呼出短气流");// 1.嘴上下张开一半大；

		ConstentStrings.mapWord.put("əu", "1.嘴左右扯开一点，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼长气，同时嘴型过渡到向前翻出一点");// 1.嘴左右扯开一点，然后上下张开一点；2.舌尖抵住下齿龈；3.腹部匀速收缩呼长气，同时嘴型过渡到向前翻出一点；
		ConstentStrings.mapWord.put("ai", "1.嘴上下张到最大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点");// 1.嘴上下张到最大；2.舌尖抵住下齿龈；3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点；
		ConstentStrings.mapWord.put("au", "1.嘴上下张到最大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼长气，同时嘴型过渡到向前翻出一点");// 1.嘴上下张到最大；2.舌尖抵住下齿龈；3.腹部匀速收缩呼长气，同时嘴型过渡到向前翻出一点；
		ConstentStrings.mapWord.put("ɔi", "1.嘴往前拱出到最大保持不动;2.舌尖抵住下齿龈;3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点");// 1.嘴往前拱出到最大保持不动；2.舌尖抵住下齿龈；3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点；
		ConstentStrings.mapWord.put("iə", "1.嘴左右扯开一点，然后上下张开一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼短气");// 1.嘴左右扯开一点，然后上下张开一点；2.舌尖抵住下齿龈；3.腹部匀速收缩呼短气；
		ConstentStrings.mapWord.put("eə", "1.嘴左右扯开一点，然后上下张开一半大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼短气，同时嘴型过渡到上下张开一点左右扯开一点");// 1.嘴左右扯开一点，然后上下张开一半大；2.舌尖抵住下齿龈3.腹部匀速收缩呼短气，同时嘴型过渡到上下张开一点左右扯开一点；
		ConstentStrings.mapWord.put("uə", "1.嘴唇向前翻出一点;2.舌尖抵住下齿龈;3.腹部匀速收缩呼短气，同时嘴型过渡到上下张开一点左右扯开一点");// 1.嘴唇向前翻出一点；2.舌尖抵住下齿龈3.腹部匀速收缩呼短气，同时嘴型过渡到上下张开一点左右扯开一点；
		ConstentStrings.mapWord.put("ei", "1.嘴左右扯开一点，然后上下张开一半大;2.舌尖抵住下齿龈;3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点");// 1.嘴左右扯开一点，然后上下张开一半大；2.舌尖抵住下齿龈；3.腹部匀速收缩呼长气，同时嘴型过渡到上下张开一点左右扯开一点；
		ConstentStrings.mapWord.put("n", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部匀速收缩，气流经过舌尖两侧缝隙漏出");// 1.嘴上下张开一点；2.舌尖抵住上齿龈；3.腹部匀速收缩，气流经过舌尖两侧缝隙漏出；
		ConstentStrings.mapWord.put("m", "1.嘴紧闭;2.舌尖抵住下齿龈;3.腹部匀速收缩，气流从鼻腔呼出");// 1.嘴紧闭；2.舌尖抵住下齿龈；3.腹部匀速收缩，气流从鼻腔呼出；
		ConstentStrings.mapWord.put("l", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部匀速收缩，气流经过舌尖两侧的缝隙漏出");// 1.嘴上下张开一点；2.舌尖抵住上齿龈3.腹部匀速收缩，气流经过舌尖两侧的缝隙漏出；
		ConstentStrings.mapWord.put("ŋ", "1.嘴上下张开到一半;2.舌中后部抵住上齿龈;3.腹部匀速收缩，气流从鼻腔呼出");// 1.嘴上下张开到一半；2.舌中后部抵住上齿龈3.腹部匀速收缩，气流从鼻腔呼出；
		ConstentStrings.mapWord.put("s", "1.嘴上下张开一点;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴上下张开一点；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("z", "1.嘴上下张开一点;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴上下张开一点；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("ts", "1.嘴上下张开一点;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴上下张开一点；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("dz", "1.嘴上下张开一点;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴上下张开一点；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("f", "1.上牙咬住下嘴唇;2.舌尖轻抵下齿龈;3.腹部匀速收缩，气流从上牙与下嘴唇缝隙中呼出");// 1.上牙咬住下嘴唇；2.舌尖轻抵下齿龈；3.腹部匀速收缩，气流从上牙与下嘴唇缝隙中呼出；
		ConstentStrings.mapWord.put("v", "1.上牙咬住下嘴唇;2.舌尖轻抵下齿龈;3.腹部匀速收缩，气流从上牙与下嘴唇缝隙中呼出");// 1.上牙咬住下嘴唇；2.舌尖轻抵下齿龈；3.腹部匀速收缩，气流从上牙与下嘴唇缝隙中呼出；
		ConstentStrings.mapWord.put("ʃ", "1.嘴向前翻到最大，上牙咬住下牙;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴向前翻到最大，上牙咬住下牙；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("ʒ", "1.嘴向前翻到最大，上牙咬住下牙;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴向前翻到最大，上牙咬住下牙；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("tʃ", "1.嘴向前翻到最大，上牙咬住下牙;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴向前翻到最大，上牙咬住下牙；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("dʒ", "1.嘴向前翻到最大，上牙咬住下牙;2.舌前部轻触上齿龈;3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出");// 1.嘴向前翻到最大，上牙咬住下牙；2.舌前部轻触上齿龈；3.腹部匀速收缩，气流经过舌尖与上齿龈缝隙漏出；
		ConstentStrings.mapWord.put("θ", "1.嘴上下张开一点;2.舌尖被上下牙咬住;3.腹部匀速收缩，气流从上下牙之间缝隙呼出");// 1.嘴上下张开一点；2.舌尖被上下牙咬住；3.腹部匀速收缩，气流从上下牙之间缝隙呼出；
		ConstentStrings.mapWord.put("ð", "1.嘴上下张开一点;2.舌尖被上下牙咬住;3.腹部匀速收缩，气流从上下牙之间缝隙呼出");// 1.嘴上下张开一点；2.舌尖被上下牙咬住；3.腹部匀速收缩，气流从上下牙之间缝隙呼出；
		ConstentStrings.mapWord.put("p", "1.嘴紧闭;2.舌尖抵住下齿龈;3.腹部快速收缩，气流冲破嘴唇呼出，嘴同时上下张开");// 1.嘴紧闭；2.舌尖抵住下齿龈；3.腹部快速收缩，气流冲破嘴唇呼出，嘴同时上下张开；
		ConstentStrings.mapWord.put("b", "1.嘴紧闭;2.舌尖抵住下齿龈;3.腹部快速收缩，气流冲破嘴唇呼出，嘴同时上下张开");		// 1.嘴紧闭；2.舌尖抵住下齿龈；3.腹部快速收缩，气流冲破嘴唇呼出，嘴同时上下张开；
		ConstentStrings.mapWord.put("t", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部快速收缩，气流冲破舌尖呼出，舌尖自然下落悬空，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("d", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部快速收缩，气流冲破舌尖呼出，舌尖自然下落悬空，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("k", "1.嘴上下张开一点;2.舌中后部抵住上齿龈;3.腹部快速收缩，气流冲破中后部呼出，舌中后部自然下落，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("g", "1.嘴上下张开一点;2.舌中后部抵住上齿龈;3.腹部快速收缩，气流冲破中后部呼出，舌中后部自然下落，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("tr", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部快速收缩，气流冲破舌尖呼出，舌尖自然下落悬空，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("dr", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部快速收缩，气流冲破舌尖呼出，舌尖自然下落悬空，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("r", "1.嘴上下张开一点;2.舌尖抵住上齿龈;3.腹部快速收缩，气流冲破舌尖呼出，舌尖自然下落悬空，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("j", "1.嘴上下张开一点;2.舌中后部抵住上齿龈;3.腹部快速收缩，气流冲破中后部呼出，舌中后部自然下落，嘴同时上下张大一点");
		ConstentStrings.mapWord.put("w", "1.嘴往前拱到最大;2.舌尖抵住下齿龈;3.腹部快速收缩，嘴型复原");//1.嘴往前拱到最大；2.舌尖抵住下齿龈；3.腹部快速收缩，嘴型复原；
		ConstentStrings.mapWord.put("h", "1.嘴上下张开一半;2.舌尖抵住下齿龈;3.腹部匀速收缩，气流从口腔无阻碍呼出");	// 1.嘴上下张开一半；2.舌尖抵住下齿龈；3.腹部匀速收缩，气流从口腔无阻碍呼出；

	}

	/**
	 * Splits one instruction string on ';' and stores each part under the symbol plus its index.
	 * For "i:", the three parts go to "i:0", "i:1" and "i:2", which firstWord, secondWord and
	 * thirdWord then read.
	 */
	private void fenGe(String stepTips) {
		String[] steps = stepTips.split(";");// 以;为标准划分
		// The clear drops entries left by an earlier symbol, so only the current symbol's tips
		// remain.
		ConstentStrings.mapWord_second.clear();
		for (int i = 0; i < steps.length; i++) {
			ConstentStrings.mapWord_second.put(soundmark + i, steps[i]);
			Log.d("dbg", ConstentStrings.mapWord_second.toString());
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void setOnClick(int viewId) {
		// Click dispatch for the views bound with click = true.
		switch (viewId) {
		// Full play: the whole clip runs from its current position, and the one-second countdown
		// moves the highlight through the three steps.
		case R.id.study_video_start:
			Log.e("dbg", "有数据木有呢vediovedio----"+ConstentStrings.vedio_path);
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			//  初始化AudioManager对象
			AudioManager mAudioManager=(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			video.start();
			startCountDownTimer();
			break;
		// Step one plays from 0 ms until the step timer pauses it.
		case R.id.study1:
			// resume is called first, because the step timer suspends the video after each step
			// play.
			video.resume();
			if (!video.isPlaying()) {
				video.start();
			}
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			video.seekTo(0);
			startTimer();
			roundprogress.setProgress(0);
			tag = 1;
			// index is stored so that onStart can replay this step.
			index = 1;
			firstWord();
			break;
		case R.id.study2:
			// mp starts only when the video was idle, so repeated taps during playback do not
			// restart it.
			video.resume();
			if (!video.isPlaying()) {
				video.start();
				mp.start();
			}
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			Log.d("vv", "vedio_length" + vedio_length + "--" + vedio_length / 16 * 9 + "--"
					+ video.getBufferPercentage());
			// The shorter video gets the earlier step-two offset unless the symbol is "u" or "ɔ".
			// For example, a 4000 ms video for "i:" seeks to 500 ms, while for "u" it seeks to
			// 1000 ms.
			if ((vedio_length < 4360) && (!soundmark.equals("u")) && !soundmark.equals("ɔ")) {
				video.seekTo(500);
				int position = video.getCurrentPosition();
				Log.v("音频定位", position + "");
			} else {
				video.seekTo(1000);
				int position = video.getCurrentPosition();
				Log.v("音频定位", position + "");
			}
			startTimer();
			roundprogress.setProgress(0);
			index = 2;
			secondWord();
			break;
		// Step three sets tag to 0, while step one sets it to 1.
		case R.id.study3:
			video.resume();
			//  初始化AudioManager对象
			AudioManager mAudioManager2=(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager2.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);

			if (!video.isPlaying()) {
				video.start();
			}
			if ((vedio_length < 4360) && (!soundmark.equals("u")) && !soundmark.equals("ɔ")) {
				video.seekTo(3000);
			} else {
				video.seekTo(3500);
			}
			int position = video.getCurrentPosition();
			Log.v("音频定位", position + "");
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			roundprogress.setProgress(0);
			tag = 0;
			index = 3;
			thirdWord();
			break;
		// All three practice buttons open the same screen, with tag set to "fayin", "yikouqi" or
		// "dapeici" to pick the mode.
		case R.id.study_fayinduibi:
			Intent intent1=new Intent(StudyDetialActivity.this,StudyThreeActivity.class);
			intent1.putExtra("tag", "fayin");
			startActivity(intent1);
			break;
		case R.id.study_yikouqi:
			Intent intent2=new Intent(StudyDetialActivity.this,StudyThreeActivity.class);
			intent2.putExtra("tag", "yikouqi");
			startActivity(intent2);
			break;
		case R.id.study_dapeici:
			Intent intent3=new Intent(StudyDetialActivity.this,StudyThreeActivity.class);
			intent3.putExtra("tag", "dapeici");
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	/**
	 * Marks all three steps as reached: all three radios are checked, both bars are filled, and
	 * the third tip is shown.
	 */
	private void thirdWord() {
		hand3.setVisibility(View.VISIBLE);
		hand1.setVisibility(View.INVISIBLE);
		hand2.setVisibility(View.INVISIBLE);
		study3.setChecked(true);
		study1.setChecked(true);
		study2.setChecked(true);
		progress1.setBackgroundResource(R.drawable.pro_bg22);
		progress2.setBackgroundResource(R.drawable.pro_bg22);
		tips.setText(ConstentStrings.mapWord_second.get(soundmark + "2"));
	}

	/**
	 * Marks two steps as reached: the hand is on step two, the first bar is filled, and the second
	 * tip is shown.
	 */
	private void secondWord() {
		hand2.setVisibility(View.VISIBLE);
		hand1.setVisibility(View.INVISIBLE);
		hand3.setVisibility(View.INVISIBLE);
		study2.setChecked(true);
		study1.setChecked(true);
		study3.setChecked(false);
		progress1.setBackgroundResource(R.drawable.pro_bg22);
		progress2.setBackgroundResource(R.drawable.pro_bg1);
		tips.setText(ConstentStrings.mapWord_second.get(soundmark + "1"));
	}

	/**
	 * Resets the display to step one: only the first radio is checked, both bars are empty, and
	 * the first tip is shown.
	 */
	private void firstWord() {
		hand1.setVisibility(View.VISIBLE);
		hand2.setVisibility(View.INVISIBLE);
		hand3.setVisibility(View.INVISIBLE);
		study1.setChecked(true);
		study2.setChecked(false);
		study3.setChecked(false);
		progress1.setBackgroundResource(R.drawable.pro_bg1);
		progress2.setBackgroundResource(R.drawable.pro_bg1);
		tips.setText(ConstentStrings.mapWord_second.get(soundmark + "0"));
	}
	 
	/** 
	 * 重写 返回键 
	 */ 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Repeats the back-arrow accounting word for word before finishing, so the key and the
	    // arrow record the same way.
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	    	String storedMinutes = "" + PrefShareUtil.get(StudyDetialActivity.this,
					  ConstentStrings.soundmark, "");
			if (!"".equals(storedMinutes)) {
				// Throws if the stored minutes are not numeric.
				int minutes = Integer.valueOf(storedMinutes);
				ConstentStrings.endDate=new Date();
				long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				Log.e("dbg", "StudyDetialActivity1----elapsedMillis----"+elapsedMillis);
				double elapsedSeconds=elapsedMillis/1000;
				Log.e("dbg", "StudyDetialActivity1----elapsedSeconds----"+elapsedSeconds);
				int visitMinutes=(int) elapsedSeconds/60;
				Log.e("dbg", "StudyDetialActivity1----visitMinutes----"+visitMinutes);
				if (visitMinutes==0) {
					visitMinutes=1;
				}
				minutes=minutes+visitMinutes;
				PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark, minutes+"");
				int hours=minutes/60;
				PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark+"1", hours);
				
			}else{
				ConstentStrings.endDate=new Date();
				long elapsedMillis=ConstentStrings.endDate.getTime()-ConstentStrings.curDate.getTime();
				Log.e("dbg", "StudyDetialActivity2----elapsedMillis----"+elapsedMillis);
				double elapsedSeconds=elapsedMillis/1000;
				Log.e("dbg", "StudyDetialActivity2----elapsedSeconds----"+elapsedSeconds);
				int visitMinutes=(int) elapsedSeconds/60;
				Log.e("dbg", "StudyDetialActivity2----visitMinutes----"+visitMinutes);
				if (visitMinutes==0) {
					visitMinutes=1;
				}
				int minutes=visitMinutes;
				PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark, minutes+"");
				int hours=minutes/60;
				PrefShareUtil.put(StudyDetialActivity.this, ConstentStrings.soundmark+"1", hours);
			}
			// The screen finishes only after the minutes and hours are written.
			finish();
	    }
	    // Back is consumed here; every other key, such as volume, gets the default handling.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}  
	
	/**
	 * Each tick runs one second apart, starting right away. Tick 1 at 0 s shows step one, tick 3
	 * at 2 s shows step two, and tick 4 at 3 s shows step three. At tick 6, at 5 s, the count goes
	 * back to 0 and the timer is cancelled.
	 */
	private void initCountDownTimer() {
		task = new TimerTask() {
			@Override
			public void run() {
				// The Timer thread must not touch views, so the counting and the view changes run
				// on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						defaultCounts++;
						// The ring value is in seconds, matching the maximum set in onPrepared.
						roundprogress.setProgress(defaultCounts);
						switch (defaultCounts) {
						case 1:
							firstWord();
							break;
						case 3:
							secondWord();
							break;
						case 4:
							thirdWord();
							break;
						// At tick 6 the ring has already been set to 6 before the count is reset.
						case 6:
							defaultCounts = 0;
							cancleCountDownTimer();
							break;

						default:
							break;
						}
					}
				});
			}
		};
	}

	/**
	 * A cancelled Timer cannot schedule again, so each start replaces both the timer and its task
	 * and clears the count.
	 */
	private void startCountDownTimer() {
		if (istimerschedule) {
			timer.cancel(); // 将原任务从队列中移除
			timer.purge(); // 通知系统要执行的任务已经被全部移除
		}
		timer = new Timer();
		initCountDownTimer(); // 执行就初始化
		defaultCounts = 0;
		// The first tick runs at once, so step one is shown as soon as play starts.
		timer.schedule(task, 0, 1000);// 立即开始，每隔1s执行一次
		istimerschedule = true;
	}

	/**
	 * istimerschedule stays true, so the next start cancels this timer again before replacing it.
	 */
	private void cancleCountDownTimer() {
		timer.cancel();
	}

	/**
	 * Ticks every 600 ms, starting at once. The counter reaches 1, 2 and then 3 at about 1200 ms,
	 * when the video is paused and suspended and the counter jumps to 4. The next tick, at about
	 * 1800 ms, cancels the timer and resets the counter to 0.
	 */
	private void initTimer() {
		stepTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						currentPosition++;
						Log.e("dbg", "currentPosition==" + currentPosition);
						if (currentPosition == 3) {
							video.pause();
							// suspend releases the video's decoder, which is why each step button
							// and onStart call resume before starting.
							video.suspend();
							currentPosition = 4;
						} else if (currentPosition > 3) {
							cancleTimer();
							currentPosition = 0;
						}
					}
				});
			}
		};
	}

	/**
	 * Restarts the pause timer for a step play. Any previous step timer is cancelled first, so
	 * only one step play is timed at a time.
	 */
	private void startTimer() {
		if (isStepTimerScheduled) {
			stepTimer.cancel(); // 将原任务从队列中移除
			stepTimer.purge(); // 通知系统要执行的任务已经被全部移除
		}
		stepTimer = new Timer();
		initTimer(); // 执行就初始化
		currentPosition = 0;
		stepTimer.schedule(stepTask, 0, 600);// 立即开始，每隔600ms执行一次
		isStepTimerScheduled = true;
	}
	private void startDelayedTimer() {
		if (isStepTimerScheduled) {
			stepTimer.cancel(); // 将原任务从队列中移除
			stepTimer.purge(); // 通知系统要执行的任务已经被全部移除
		}
		stepTimer = new Timer();
		initTimer(); // 执行就初始化
		currentPosition = 0;
		stepTimer.schedule(stepTask, 500, 600);// 500ms后每隔600ms执行一次
		isStepTimerScheduled = true;
	}

	/**
	 * isStepTimerScheduled is left true, so the next start cancels this timer again before
	 * replacing it.
	 */
	private void cancleTimer() {
		stepTimer.cancel();
	}

	/**
	 * Releases the separate player built in initView. It must not be used after this point.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
	}
}
