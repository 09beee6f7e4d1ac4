/*
 * Drills one sound mark read from ConstentStrings.soundmark, showing it as text or, for seven
 * marks, as an image. A long press on the record button saves and mutes the music stream volume
 * and records the microphone to aaaa.3gp on external storage. The same press starts the video at a
 * chosen offset and counts seconds into a RoundProgressBar and a text view. Lifting or cancelling
 * the touch stops the recorder, restores the volume, pauses the video and cancels the timer. The
 * press and release handlers share isLongClick, mediaRecorder, volume and the timer fields.
 */
package com.zenbedor.yiya.fragment;

import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.weidgt.RoundProgressBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Yikouyi extends Fragment {

	private MediaRecorder mediaRecorder;
	private VideoView video;
	private TextView whitetext;
	private TextView lefttext;
	private ImageView whitetextImage;
	private ImageView leftImage;
	private boolean isLongClick;
	private Button luyin;
	private RelativeLayout whitetextlayout;
	private RelativeLayout leftlayout;
	private Context context;
	private MediaPlayer mediaPlayer;
	private TextView timetext;
	private RoundProgressBar progress;
	private String soundmark;
	private Timer timer;
	private ImageView img;
	private TimerTask task;
	/**
	 * Video duration in milliseconds, read in the completion and prepared callbacks to pick the
	 * seek offset.
	 */
	int dura = 0;
	/**
	 * Music stream volume saved at the long press and written back on release.
	 */
	private int volume;
	/**
	 * Seconds counted in the current take; reset to 0 by startCountDownTimer and raised by one on
	 * each tick.
	 */
	private int defaultCounts = 0;
	/**
	 * Set only by startCountDownTimer and never cleared, so later starts and onDestroy may cancel
	 * a Timer that is already cancelled, which Timer.cancel allows.
	 */
	private boolean istimerschedule=false;//计时是否在运行中

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yikouqi, container, false);
		initview(view);
		setonclick();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A tick after the fragment leaves its activity would find no activity.
		if (istimerschedule) {
			cancleCountDownTimer();
		}
	}

	private void initview(View v) {
		// The mark is read once here; the display choice below and the seek offsets in the video
		// callbacks all compare against this copy.
		soundmark = ConstentStrings.soundmark;
		context = getActivity();

		whitetextlayout = (RelativeLayout) v.findViewById(R.id.yikouqi_whiterelay);
		leftlayout = (RelativeLayout) v.findViewById(R.id.yikouqi_leftrelay);
		whitetextImage = (ImageView) v.findViewById(R.id.yikouqi_whiteimage);
		leftImage = (ImageView) v.findViewById(R.id.yikouqi_leftimage);
		img = (ImageView) v.findViewById(R.id.yikouqi_img);
		video = (VideoView) v.findViewById(R.id.yikouqi_video);
		whitetext = (TextView) v.findViewById(R.id.yikouqi_whitetext);
		lefttext = (TextView) v.findViewById(R.id.yikouqi_lefttext);
		timetext = (TextView) v.findViewById(R.id.yikouqi_timetext);
		luyin = (Button) v.findViewById(R.id.yikouqi_luyin);
		progress = (RoundProgressBar) v.findViewById(R.id.yikouqi_progress);
		// The value "local" selects the bundled raw video i3 through an android.resource URI built
		// from the package name; any other value goes to setVideoPath as is.
		if(ConstentStrings.vedio_path.equals("local")){
			video.setVideoURI(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.i3));
		}else{
			video.setVideoPath(ConstentStrings.vedio_path);
		}
		// While the button is still held, a finished video is restarted and moved back to an
		// offset, so it keeps looping for the whole take; after release isLongClick is false and
		// playback just ends.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (isLongClick) {
					dura = video.getDuration();
					if (!video.isPlaying()) {

						video.start();

						// The seek calls run in order and more than one can fire: with duration
						// 4080 and mark "a", seekTo gets 2800 and then 3500; with 4000 and "u" it
						// gets 3500 twice; any duration up to 3999 ms gets 3000 alone.
						if (dura > 3999) {
							if (dura == 4080) {
								video.seekTo(2800);
							}
							if (dura == 4000) {
								if (soundmark.equals("u") || soundmark.equals("ɔ")) {
									video.seekTo(3500);
								} else {
									video.seekTo(3000);
								}
							}

							if (soundmark.equals("ŋ")) {
								video.seekTo(3000);
							} else if (soundmark.equals("i")) {
								video.seekTo(3000);
							} else {
								video.seekTo(3500);
							}
						} else {
							video.seekTo(3000);
						}

					} else {
						// Same offsets as the branch above, applied without restarting playback.
						if (dura > 3999) {
							if (dura == 4080) {
								video.seekTo(2800);
							}
							if (dura == 4000) {
								if (soundmark.equals("u") || soundmark.equals("ɔ")) {
									video.seekTo(3500);
								} else {
									video.seekTo(3000);
								}
							}
							if (soundmark.equals("ŋ")) {
								video.seekTo(3000);
							} else if (soundmark.equals("i")) {
								video.seekTo(3000);
							} else {
								video.seekTo(3500);
							}
						} else {
							video.seekTo(3000);
						}

					}

				}
			}
		});

		// Seven marks are shown as drawables in the image layout with the text view hidden; every
		// other mark is set as text with the image layout hidden.
		if (soundmark.equals("ɔ:")) {
			whitetextImage.setImageResource(R.drawable.x111);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔ")) {
			whitetextImage.setImageResource(R.drawable.x333);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("ɔi")) {
			whitetextImage.setImageResource(R.drawable.x222);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("ʃ")) {
			whitetextImage.setImageResource(R.drawable.x444);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("ʒ")) {
			whitetextImage.setImageResource(R.drawable.x666);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("tʃ")) {
			whitetextImage.setImageResource(R.drawable.x555);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else if (soundmark.equals("dʒ")) {
			whitetextImage.setImageResource(R.drawable.x777);
			whitetextlayout.setVisibility(View.VISIBLE);
			whitetext.setVisibility(View.GONE);
		} else {
			whitetext.setText(soundmark);
			whitetextlayout.setVisibility(View.GONE);
			whitetext.setVisibility(View.VISIBLE);
		}

		// This task is never scheduled: startCountDownTimer builds a new one before each schedule.
		initCountDownTimer();

	}

	private void setonclick() {
		luyin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// The music stream, which the video uses by default, is set to 0 before recording;
				// releasing the button restores the volume kept here.
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				isLongClick = true;
				// Each press gets a new recorder; if prepare or start fails, record() releases it and
				// the press carries on without recording.
				mediaRecorder = new MediaRecorder();
				record();
				// For the take, the mark moves from the white display to the left display, using
				// the same image-or-text choice as initview.
				whitetext.setVisibility(View.GONE);
				whitetextlayout.setVisibility(View.GONE);
				if (soundmark.equals("ɔ:")) {
					leftImage.setImageResource(R.drawable.x111);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("ɔ")) {
					leftImage.setImageResource(R.drawable.x333);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("ɔi")) {
					leftImage.setImageResource(R.drawable.x222);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("ʃ")) {
					leftImage.setImageResource(R.drawable.x444);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("ʒ")) {
					leftImage.setImageResource(R.drawable.x666);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("tʃ")) {
					leftImage.setImageResource(R.drawable.x555);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else if (soundmark.equals("dʒ")) {
					leftImage.setImageResource(R.drawable.x777);
					leftlayout.setVisibility(View.VISIBLE);
					lefttext.setVisibility(View.GONE);
				} else {
					lefttext.setText(soundmark);
					leftlayout.setVisibility(View.GONE);
					lefttext.setVisibility(View.VISIBLE);
				}

				// The listener is replaced on every press; when the video is prepared it starts
				// playback at the same offsets as the completion callback.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						dura = video.getDuration();
						if (!video.isPlaying()) {
							video.start();
							
							if (dura > 3999) {
								if (dura == 4080) {
									video.seekTo(2800);
								}
								if (dura == 4000) {
									if (soundmark.equals("u") ||soundmark.equals("ɔ")) {
										video.seekTo(3500);
									} else {
										video.seekTo(3000);
									}
								}
								if (soundmark.equals("ŋ")) {
									video.seekTo(3000);
								} else if (soundmark.equals("i")) {
									video.seekTo(3000);
								} else {
									video.seekTo(3500);
								}
							} else {
								video.seekTo(3000);
							}
						} else {
							// Unlike the other three offset blocks, mark "i" falls to 3500 here
							// when the video is already playing.
							if (dura > 3999) {
								if (dura == 4080) {
									video.seekTo(2800);
								}
								if (dura == 4000) {
									if (soundmark.equals("u") || soundmark.equals("ɔ")) {
										video.seekTo(3500);
									} else {
										video.seekTo(3000);
									}
								}
								if (soundmark.equals("ŋ")) {
									video.seekTo(3000);
								} else {
									video.seekTo(3500);
								}
							} else {
								video.seekTo(3000);
							}
						}
						Log.e("Yikouyi", "视频长度-----" + video.getDuration());
					}
				});

				timetext.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);
				startCountDownTimer();
				Toast.makeText(context, "开始计时", Toast.LENGTH_SHORT).show();
				// Returning true consumes the long click, so no ordinary click follows it.
				return true;
			}
		});

		luyin.setOnTouchListener(new MyClickListener());
	}

	/**
	 * MediaRecorder takes the source, then the format, then the encoder and the file, and must be
	 * prepared before it starts; the calls keep that order.
	 */
	private void record() {
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// Every take overwrites the same file in the external storage root.
		mediaRecorder.setOutputFile(Environment.getExternalStorageDirectory().getPath() + "/" + "aaaa.3gp");
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mediaRecorder.release();
			// A null field tells the touch listener there is no recorder to stop.
			mediaRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}


	/** 初始化计时任务 */
	private void initCountDownTimer() {
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run runs on the Timer's own thread, so the counter and the views are
				// updated through runOnUiThread.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
							defaultCounts++;
							progress.setProgress(defaultCounts);
							timetext.setText(defaultCounts+"");
					}
				});
			}
		};
	}
	/** 开始计时 */
	private void startCountDownTimer() {
		// A TimerTask can be scheduled only once, and a cancelled Timer takes no new tasks, so
		// each start cancels the old Timer and builds a fresh Timer and task.
		if (istimerschedule) {
			timer.cancel();
			timer.purge();
		}

		timer = new Timer();
		initCountDownTimer();
		defaultCounts = 0;
		// With delay 0 and period 1000 ms, the first tick runs at once, so the text reads 1 right
		// away and 5 after about four seconds.
		timer.schedule(task, 0, 1000);
		istimerschedule = true;

	}
	/** 取消计时 */
	private void cancleCountDownTimer() {
		// Only the Timer is cancelled; istimerschedule and defaultCounts are left as they are, so
		// the last count stays on screen.
		timer.cancel();

	}
	
	
	/**
	 * Attached as the button's touch listener; it ends the take that onLongClick began.
	 */
	class MyClickListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP or ACTION_CANCEL after a long press is handled. Returning false leaves
			// the event to the button, so its long-press detection still works.
			if (isLongClick) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Clearing the flag first stops the completion callback from restarting the
					// video, and later up events do nothing.
					isLongClick = false;
					// The recorder is stopped only when record() succeeded; a failed take left
					// mediaRecorder null.
					if (mediaRecorder != null) {
						mediaRecorder.stop();
						mediaRecorder.release();
					}
					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
					// The video is hidden and the still image shown again only if it was playing
					// at release.
					if (video.isPlaying()) {
						video.pause();
						video.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
					}
					cancleCountDownTimer();
					Toast.makeText(context, "计时结束", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			return false;
		}
	}
}
