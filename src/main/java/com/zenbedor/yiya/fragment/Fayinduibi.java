/*
 * Lets the user record their own pronunciation of one soundmark and compare it with a sample,
 * played back in turn. The soundmark and sample link come from ConstentStrings, and onStart
 * prepares the sample player in the background. A long press records to a fixed file, and lifting
 * the finger stops it and sets state to 1. Taps then drive the shared state field: the first tap
 * plays the recording, its completion plays the sample, the sample's completion replays the
 * recording, and the end of that returns to idle. Taps in between pause or resume whichever player
 * is active.
 */
package com.zenbedor.yiya.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;

public class Fayinduibi extends Fragment {

	private View view;
	private TextView fayin_text;
	private String soundmark;
	private ImageView imageView;
	private ImageView fayin_head;
	private TextView fayin_name;
	private String username;
	private ImageView fayin_luyin;
	private LinearLayout fayin_linear;
	private TextView fayin_tips;
	private MediaRecorder mediaRecorder;
	/**
	 * Either the word "local", which selects the bundled raw sample in getUrlMedia, or a data
	 * source passed to setDataSource; "" or "null" stops initview from attaching any button
	 * listeners.
	 */
	private String sample_url;
	// 0 idle, 1 recorded, 2/3 own recording playing/paused,
	// 4/5 sample playing/paused, 6/7 own recording replay playing/paused
	private int state = 0;
	/**
	 * True only from a successful record() start until ACTION_UP; it gates the touch listener and
	 * decides whether onDestroy releases the recorder.
	 */
	private boolean isLongClick = false;
	private Context context;
	private MediaPlayer mediaPlayer;
	private MediaPlayer samplePlayer;
	/**
	 * Shared by both players: it holds the millisecond position of whichever player was paused
	 * last, and the matching resume branch seeks back to it.
	 */
	private int currentPosition;
	private ProgressDialog pd;
	File mRecAudioFile;
	private String mp3path;

	@Override
	public void onStart() {
		super.onStart();
		// Preparing a streamed sample blocks, so it runs off the main thread. samplePlayer is
		// assigned there, on the first start only, and startfayin waits until it is ready.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUrlMedia();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing the own recording's player also ends a playback chain still running.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (samplePlayer != null) {
			samplePlayer.release();
		}
		if (isLongClick) {
			mediaRecorder.release();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fayinduibi, container, false);
		context = getActivity();
		initview();
		return view;
	}

	private void initview() {
		// The stored name is shown beside the user's own recording; the literal is the fallback
		// when none is saved.
		username = PrefShareUtil.getString(getActivity()
				.getApplicationContext(), "username", "新用户");
		soundmark = ConstentStrings.soundmark;
		sample_url = ConstentStrings.sample_url;
		fayin_text = (TextView) view.findViewById(R.id.fayin_text);
		imageView = (ImageView) view.findViewById(R.id.fayin_image);
		fayin_text.setText(soundmark);
		fayin_linear = (LinearLayout) view.findViewById(R.id.fayin_linear);
		fayin_head = (ImageView) view.findViewById(R.id.fayin_head);
		fayin_name = (TextView) view.findViewById(R.id.fayin_name);
		fayin_luyin = (ImageView) view.findViewById(R.id.fayin_luyin);
		fayin_tips = (TextView) view.findViewById(R.id.fayin_tips);
		setImage();
		// With no usable sample link only the toast is shown and the record button stays without
		// listeners, so no recording or playback can start.
		if (sample_url.equals("") || sample_url.equals("null")) {
			Toast.makeText(getActivity(), "无标准发音链接~", Toast.LENGTH_SHORT).show();
		} else {
			setonclick();
		}
	}

	/**
	 * Seven soundmarks are shown as a drawable in place of the text view; any other soundmark is
	 * shown as text. Also called when playback resets to idle, to restore the top area after
	 * fayin_linear is hidden.
	 */
	private void setImage() {
		if (soundmark.equals("ɔ:")) {
			imageView.setImageResource(R.drawable.x11);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔ")) {
			imageView.setImageResource(R.drawable.x33);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔi")) {
			imageView.setImageResource(R.drawable.x22);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("ʃ")) {
			imageView.setImageResource(R.drawable.x44);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("ʒ")) {
			imageView.setImageResource(R.drawable.x55);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("tʃ")) {
			imageView.setImageResource(R.drawable.x66);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else if (soundmark.equals("dʒ")) {
			imageView.setImageResource(R.drawable.x77);
			imageView.setVisibility(View.VISIBLE);
			fayin_text.setVisibility(View.GONE);
		} else {
			fayin_text.setText(soundmark);
			imageView.setVisibility(View.GONE);
			fayin_text.setVisibility(View.VISIBLE);
		}
	}

	private void setonclick() {
		// Only state 0 starts a take; returning true consumes the press, so releasing the finger
		// does not also deliver a click, while returning false in other states leaves the press to
		// the click listener.
		fayin_luyin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (state == 0) {
					Log.e("wly", "wangzhi-----" + sample_url);
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
					isLongClick = true;
					// A new recorder is made for each take because record() or the touch listener
					// releases the previous one.
					mediaRecorder = new MediaRecorder();
					record();
					// record() clears isLongClick when prepare or start throws, so the toast
					// reports whether the take really began.
					Toast.makeText(getActivity(), isLongClick ? "开始录音" : "录音失败", Toast.LENGTH_SHORT).show();
				} else {
					return false;
				}
				return true;
			}
		});

		// The touch listener returns false, so long-press and click detection still receive every
		// event it sees.
		fayin_luyin.setOnTouchListener(new MyClickListener());

		fayin_luyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 1 swaps the top area to the user's avatar and name before the first
				// playback of the chain starts.
				if (state == 1) {
					fayin_text.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					fayin_linear.setVisibility(View.VISIBLE);
					fayin_head.setImageResource(R.drawable.head_pic1);
					fayin_name.setText(username);
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");

					startfayin(1);
				}
				else if (state == 2) {
					fayin_luyin.setImageResource(R.drawable.study_btn3);
					fayin_tips.setText("点击继续");
					mediaPlayer.pause();
					currentPosition = mediaPlayer.getCurrentPosition();

					state = 3;
				}
				else if (state == 3) {
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");
					mediaPlayer.seekTo(currentPosition);
					Log.e("wly", "哈哈哈currentPosition---" + currentPosition);

					mediaPlayer.start();
					state = 2;
				}
				else if (state == 4) {
					fayin_luyin.setImageResource(R.drawable.study_btn3);
					fayin_tips.setText("点击继续");
					samplePlayer.pause();
					currentPosition = samplePlayer.getCurrentPosition();

					state = 5;
				}
				else if (state == 5) {
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");
					samplePlayer.seekTo(currentPosition);
					samplePlayer.start();
					state = 4;
				}

				else if (state == 6) {
					fayin_luyin.setImageResource(R.drawable.study_btn3);
					fayin_tips.setText("点击继续");
					mediaPlayer.pause();
					currentPosition = mediaPlayer.getCurrentPosition();

					state = 7;
				}
				else if (state == 7) {
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");
					mediaPlayer.seekTo(currentPosition);

					mediaPlayer.start();
					state = 6;
				}
			}
		});

	}

	/**
	 * step 1 plays the recording first (state 2), step 3 replays it (state 6), and any other value
	 * plays the sample (state 4). The recording gets a fresh player each time because it is
	 * released on completion.
	 */
	private synchronized void startfayin(int step) {
		Log.e("wly", "tttttt-----------sample_url=" + sample_url + "-----" + step);

		// Both recording steps read the file record() wrote; if it cannot be opened or prepared,
		// the UI drops back to idle and the method returns before any listener is set.
		if (step == 1 || step == 3) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getPath() + "/" + "aaaa.3gp");
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				Log.e("wly", "Exception11111111111====" + e.toString());
				e.printStackTrace();
				mediaPlayer.release();
				setImage();
				fayin_linear.setVisibility(View.GONE);
				fayin_luyin.setImageResource(R.drawable.study_btn1);
				fayin_tips.setText("长按录音");
				state = 0;
				Toast.makeText(getActivity(), "录音无法播放", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else {
			samplePlayer.start();
			state = 4;
		}

		if (step == 1) {
			state = 2;
		}

		if (step == 3) {
			state = 6;
		}

		// Drives the chain by state: 2 means the first playback ended, so the sample starts via
		// step 2 (state 4); 6 means the replay ended, so the UI resets to idle with state 0. Any
		// other state, such as after a failed start, does nothing.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				Log.e("wly", "55555555完成----" + state);
				if (state == 2) {
					fayin_head.setImageResource(R.drawable.head_pic2);
					fayin_name.setText("标准发音");
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");
					startfayin(2);
				} else if (state == 6) {
					setImage();
					fayin_linear.setVisibility(View.GONE);
					fayin_luyin.setImageResource(R.drawable.study_btn1);
					fayin_tips.setText("长按录音");
					state = 0;
				}

			}
		});

		// Only state 4 continues: the sample finished during the chain, so the user's take is
		// replayed via step 3, setting state 6.
		samplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A bundled sample is rewound after it plays and a streamed one paused, so either
				// stays prepared for the next round.
				if ("local".equals(sample_url)) {
					mp.seekTo(0);
				} else if (sample_url != null) {
					mp.pause();
				}
				Log.e("wly", "10101010完成----" + state);
				if (state == 4) {
					fayin_head.setImageResource(R.drawable.head_pic1);
					fayin_name.setText(username);
					fayin_luyin.setImageResource(R.drawable.study_btn2);
					fayin_tips.setText("点击暂停");
					startfayin(3);
				}
			}
		});

	}

	/**
	 * Ends a recording when the finger lifts after a long press. A take that failed to start has
	 * already cleared isLongClick in record(), so state stays 0.
	 */
	class MyClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (isLongClick) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					// The recorder is stopped and released only when the output file exists; state
					// becomes 1 either way, so the next tap tries to play that file.
					File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "aaaa.3gp");

					if (f.exists()) {
						mediaRecorder.stop();
						mediaRecorder.release();
					}
					isLongClick = false;
					state = 1;
					fayin_luyin.setImageResource(R.drawable.study_btn3);
					fayin_tips.setText("点击播放");
					Toast.makeText(getActivity(), "录音结束", Toast.LENGTH_SHORT).show();
					Log.e("wly", "222222----录音结束----" + state);
					break;
				}

			}
			return false;
		}
	}

	/**
	 * Every take goes to the same file on external storage, overwriting the last, and startfayin
	 * reads that path. The setters follow the order MediaRecorder requires: source, format,
	 * encoder, output, then prepare. A failed prepare or start releases the recorder.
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
			Log.e("wly", "IllegalException333333333333====" + e.toString());
			e.printStackTrace();
			isLongClick = false;
			mediaRecorder.release();
		} catch (IOException e) {
			Log.e("wly", "IOException====" + e.toString());
			e.printStackTrace();
			isLongClick = false;
			mediaRecorder.release();
		}
	}

	/**
	 * Synchronized with startfayin, so a tap cannot use samplePlayer while it is being built and
	 * prepared. For "local" the empty player is swapped for one from MediaPlayer.create; otherwise
	 * the link is set as the data source before prepare().
	 */
	private synchronized void getUrlMedia() {
		if (samplePlayer != null) {
			return;
		}
		samplePlayer = new MediaPlayer();

		try {
			if ("local".equals(sample_url)) {
				samplePlayer.release();
				samplePlayer = MediaPlayer.create(context, R.raw.i1);
			} else if (!"".equals(sample_url)) {
				samplePlayer.setDataSource(sample_url);
			}
			samplePlayer.prepare();
			// Registered only after prepare() has returned; its start-then-pause call leaves the
			// player paused at the beginning.
			samplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					samplePlayer.start();
					samplePlayer.pause();
				}
			});
		} catch (IllegalArgumentException e) {
			Log.e("wly", "IllegalArgumentException====" + e.toString());
			fail();
			e.printStackTrace();
		} catch (SecurityException e) {
			Log.e("wly", "SecurityException====" + e.toString());
			fail();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("wly", "IllegalStateException====" + e.toString());
			fail();
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("wly", "IOException====" + e.toString());
			fail();
			e.printStackTrace();
		}
	}

	/**
	 * Every exception branch of getUrlMedia calls this after logging, and it takes no action.
	 */
	private void fail() {
	}

	/**
	 * Builds a dialog that outside touches cannot dismiss and keeps it in pd.
	 */
	private void showLoadingDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载音频文件...");
		pd.show();
	}
}
