/*
 * Exercises the study flow under Robolectric against the stub server. It covers the paged list of
 * 48 symbols with progress rings and cached-video downloads, the detail screen's three video steps
 * and minute counting, and the three practice tabs that record, play back and time the user.
 * Helpers build each screen from the intent the previous screen started, and idleFor moves the
 * main looper's clock so timed playback can be stepped. Background downloads are awaited in real
 * time, while their UI callbacks run only when the looper is idled.
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.StudyDetialActivity;
import com.zenbedor.yiya.activity.StudyListActivity;
import com.zenbedor.yiya.activity.StudyThreeActivity;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.weidgt.MyCircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.YiyaServer;

/** The study list and its downloads, the study detail screen, the practice screens. */
public class StudyTest extends AppTestBase {

	/** Empties the video cache, then caches video n (550 KiB, counted as cached). */
	private static void cache(int... videos) throws Exception {
		// Clears every file first, so only the listed videos count as cached for the test.
		for (File f : new File(FileUtils.getCacheDir()).listFiles()) f.delete();
		for (int n : videos) try (FileOutputStream out = new FileOutputStream(FileUtils.getCacheDir() + n + ".mp4")) {
			// 550 << 10 is 563,200 bytes; onMobileData later checks this exact length to prove a
			// cached file was not downloaded again.
			out.write(new byte[550 << 10]);
		}
	}

	/** The study list once the server's answer has arrived (the loading dialog has closed). */
	private static StudyListActivity list() {
		StudyListActivity list = start(StudyListActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** The grid cell of a symbol on a page, from the page's own adapter. */
	private static View cell(StudyListActivity list, int page, int position) {
		ViewPager pager = list.findViewById(R.id.study_pager);
		// Turning the page and idling lets the pager create that page's fragment view before its
		// grid is read.
		pager.setCurrentItem(page);
		idleFor(0);
		GridView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.study_grid);
		// Builds a fresh cell from the adapter instead of using a laid-out child, so the cell
		// reflects the adapter's current data.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static int res(ImageView v) {
		// Gives the drawable resource id the image was created from, so images can be compared by
		// R.drawable id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Signed in on this network with only these videos cached: the loaded study list. */
	private static StudyListActivity listOn(int type, int... cached) throws Exception {
		signIn();
		cache(cached);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Fakes a connected network of the given type, so the list chooses between downloading at
		// once and showing the mobile-data tip.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		return list();
	}

	@Test
	public void listShowsPagesRingsAndOpensCachedSymbol() throws Exception {
		signIn();
		cache(2);
		// Study value 75 and count 3 for i; below, the ring settles at 90 degrees and the count 3
		// selects the stu3 icon.
		PrefShareUtil.put(RuntimeEnvironment.getApplication(), "i", "75");
		PrefShareUtil.put(RuntimeEnvironment.getApplication(), "i1", 3);
		StudyListActivity list = list();
		View i = cell(list, 0, 1);
		assertEquals("i", ((TextView) i.findViewById(R.id.study_item_text)).getText().toString());
		MyCircleProgress ring = i.findViewById(R.id.mp_study_progress);
		waitFor(() -> ring.degree == 90);
		assertEquals(R.drawable.stu3, res(i.findViewById(R.id.study_item_img)));
		// Cell 0 (i:) has no stored progress, so it keeps the default background.
		assertEquals(R.drawable.study_bg_default, res(cell(list, 0, 0).findViewById(R.id.study_item_img)));
		View sh = cell(list, 2, 6);
		// Moving to page 2 selects the third radio and resets the first.
		assertEquals(R.drawable.ico_bg1_2, res(list.findViewById(R.id.study_radio3)));
		assertEquals(R.drawable.ico_bg1, res(list.findViewById(R.id.study_radio1)));
		assertEquals(View.VISIBLE, sh.findViewById(R.id.study_item_image).getVisibility());
		// Page 3, cell 11 is h, the last of the 48 symbols (4 pages of 12).
		assertEquals("h", ((TextView) cell(list, 3, 11).findViewById(R.id.study_item_text)).getText().toString());
		cell(list, 0, 1).performClick();
		Intent in = next(list);
		assertEquals(StudyDetialActivity.class.getName(), in.getComponent().getClassName());
		// Video 2 was cached above, so the click opens the detail screen with the cached file
		// instead of downloading.
		assertEquals(FileUtils.getCacheDir() + "2.mp4", in.getStringExtra("video"));
		assertEquals(Contacts.HOST + "/res/media/sample/2.mp3", in.getStringExtra("samplepath"));
		assertEquals("i", in.getStringExtra("word"));
		assertEquals("fit, give, his, live, milk, sit, this, visit, with", in.getStringExtra("word_name"));
		assertTrue(in.getStringExtra("word_url").contains("give=" + Contacts.HOST + "/res/media/word/give.mp3"));
	}

	@Test
	public void withoutTokenOnlyIOpensWithLocalMedia() {
		StudyListActivity list = list();
		// The hint toast appears as soon as the list loads without a token.
		assertEquals("点击i：音标未登录也可体验哦~", toast());
		cell(list, 0, 0).performClick();
		Intent in = next(list);
		assertEquals(StudyDetialActivity.class.getName(), in.getComponent().getClassName());
		// The free first symbol gets "local" for every media extra, so the detail screen uses
		// bundled media.
		for (String k : new String[] { "video", "samplepath", "word_name", "word_url" }) assertEquals("local", in.getStringExtra(k));
		cell(list, 0, 1).performClick();
		assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
		assertEquals("请登录后操作", toast());
	}

	@Test
	public void onWifiAnUncachedSymbolDownloadsEveryVideo() throws Exception {
		StudyListActivity list = listOn(ConnectivityManager.TYPE_WIFI);
		cell(list, 0, 1).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		// One progress step for each symbol's video, so 48 in all.
		assertEquals(48, pd.getMax());
		waitFor(() -> pd.getProgress() == 48);
		idleFor(500);
		assertFalse(pd.isShowing());
		assertEquals("下载成功", toast());
		// After a full download the cache holds exactly the 48 videos.
		assertEquals(48, new File(FileUtils.getCacheDir()).list().length);
		// A click that downloads does not open the detail screen; the second click below does.
		assertNull(shadowOf(list).getNextStartedActivity());
		cell(list, 0, 1).performClick();
		assertEquals(StudyDetialActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void theDialogsCancelStopsRunningDownloads() throws Exception {
		StudyListActivity list = listOn(ConnectivityManager.TYPE_WIFI);
		cell(list, 0, 1).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Every download has its handler recorded; no callback has reached the main looper yet.
		long deadline = System.nanoTime() + 10_000_000_000L;
		// Polls in real time because downloads run on other threads; the main looper is not idled,
		// so no download callback can run before the cancel.
		while (ReflectionHelpers.<List<?>>getField(list, "httpHandlers").size() < 48) {
			assertTrue("timed out", System.nanoTime() < deadline);
			Thread.sleep(1);
		}
		// The dialog's positive button is the cancel that this test exercises.
		pd.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !pd.isShowing());
		// Gives in-flight downloads time to end, then idles so their posted callbacks run after
		// the cancel.
		Thread.sleep(1000);
		idleFor(500);
		// Fewer than 48 finished downloads are recorded, and no success toast appeared.
		assertTrue(ReflectionHelpers.<List<?>>getField(list, "downloads").size() < 48);
		assertFalse(ShadowToast.showedToast("下载成功"));
	}

	@Test
	public void onMobileDataTheTipAsksFirstAndCachedVideosAreSkipped() throws Exception {
		// Mobile data with video 5 already cached.
		StudyListActivity list = listOn(ConnectivityManager.TYPE_MOBILE, 5);
		View tip = list.findViewById(R.id.rl_tip);
		cell(list, 0, 1).performClick();
		// On mobile data the click shows the tip instead of a progress dialog.
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		list.findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		cell(list, 0, 1).performClick();
		list.findViewById(R.id.tv_download).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Progress still reaches 48 even though video 5 was skipped, so cached files count toward
		// the total.
		waitFor(() -> pd.getProgress() == 48);
		idleFor(500);
		assertFalse(pd.isShowing());
		assertEquals("下载成功", toast());
		// Video 5 keeps the 563,200 bytes written by cache, which shows it was not fetched again.
		assertEquals(550 << 10, new File(FileUtils.getCacheDir(), "5.mp4").length());
	}

	@Test
	public void aSymbolWithoutWordsKeepsTheWholeList() throws Exception {
		StudyListActivity list = listOn(ConnectivityManager.TYPE_WIFI);
		JSONObject answer = new JSONObject(get("/api/sample/getfile?token=" + PrefShareUtil.getString(list, "token", "")));
		// Replaces i's word list with an empty object in a copy of the real server answer.
		answer.getJSONObject("data").getJSONObject("i").put("word", new JSONObject());
		// Feeds the edited answer to the list's handler as message 0, the way a server reply
		// arrives.
		ReflectionHelpers.<Handler>getField(list, "mHandler").obtainMessage(0, answer.toString()).sendToTarget();
		idleFor(0);
		// The symbol with no words still leaves all 48 entries in the file map.
		assertEquals(48, ReflectionHelpers.<Map<?, ?>>getField(list, "studyFile").size());
	}

	@Test
	public void failedDownloadsAreCountedOnceAndCloseTheDialog() throws Exception {
		StudyListActivity list = listOn(ConnectivityManager.TYPE_WIFI);
		// With the server down, every one of the 48 downloads fails.
		server.stop();
		try {
			cell(list, 0, 1).performClick();
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			waitFor(() -> !pd.isShowing());
			// The summary toast reports 0 successes and 48 failures, so each failure is counted
			// once.
			assertEquals("下载完成,成功 :0个,失败:48个", toast());
		} finally {
			// Restarts the stub server on a free port, so the shared server field works again even
			// when an assert above fails.
			server = YiyaServer.start(0);
		}
	}

	/** The detail screen the study list opens for "i:" without a token (the bundled media). */
	private static StudyDetialActivity localDetail() {
		StudyListActivity list = list();
		// Without a token, cell 0 opens the detail screen with bundled media.
		cell(list, 0, 0).performClick();
		return start(StudyDetialActivity.class, next(list));
	}

	private static StudyDetialActivity detail(String word, String sample, String names, String urls) {
		return start(StudyDetialActivity.class, new Intent().putExtra("word", word).putExtra("video", "local")
				.putExtra("samplepath", sample).putExtra("word_name", names).putExtra("word_url", urls));
	}

	/** Checks the step shown: its hand, the checked buttons, the filled bars and the tip. */
	private static void assertStep(StudyDetialActivity d, int step) {
		// Steps are 1-based: step k shows hand k, checks buttons 1 to k, fills bar 1 from step 2
		// and bar 2 from step 3, and prefixes the tip with "k.".
		int[] hands = { R.id.study_hand1, R.id.study_hand2, R.id.study_hand3 }, buttons = { R.id.study1, R.id.study2, R.id.study3 };
		for (int k = 0; k < 3; k++) {
			assertEquals(k == step - 1 ? View.VISIBLE : View.INVISIBLE, d.findViewById(hands[k]).getVisibility());
			assertEquals(k < step, ((RadioButton) d.findViewById(buttons[k])).isChecked());
		}
		assertEquals(step > 1 ? R.drawable.pro_bg22 : R.drawable.pro_bg1, shadowOf(d.findViewById(R.id.study_progress1).getBackground()).getCreatedFromResId());
		assertEquals(step > 2 ? R.drawable.pro_bg22 : R.drawable.pro_bg1, shadowOf(d.findViewById(R.id.study_progress2).getBackground()).getCreatedFromResId());
		assertTrue(text(d, R.id.study_tips).startsWith(step + "."));
	}

	@Test
	public void detailPlaysTheStepsAndLeavingAddsTheMinutes() throws Exception {
		StudyDetialActivity d = localDetail();
		assertEquals("学习模式", text(d, R.id.title_text));
		assertEquals("i:", text(d, R.id.study_word));
		assertEquals("1.嘴左右扯到最大，然后上下张开一点", text(d, R.id.study_tips));
		VideoView video = d.findViewById(R.id.study_video);
		MediaPlayer mp = ReflectionHelpers.getField(d, "mp");
		// EMULATE makes calls on the player in a wrong state behave as they would on a device.
		shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		shadowOf(video).setDuration(5000);
		// Sets a 5000 ms duration and fires the prepared callback by hand, because the shadow
		// never prepares the video itself.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		d.findViewById(R.id.study2).performClick();
		assertStep(d, 2);
		assertTrue(mp.isPlaying());
		// Step 2 seeks to 1000 ms, which is 20% of 5000.
		assertEquals(1000, video.getCurrentPosition());
		d.findViewById(R.id.study3).performClick();
		assertStep(d, 3);
		// Step 3 seeks to 3500 ms, which is 70% of 5000.
		assertEquals(3500, video.getCurrentPosition());
		d.findViewById(R.id.study1).performClick();
		assertStep(d, 1);
		d.findViewById(R.id.study_video_start).performClick();
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, d.findViewById(R.id.study_video_start).getVisibility());
		// While the video plays, the steps advance on their own to hands 2 and then 3.
		waitFor(() -> d.findViewById(R.id.study_hand2).getVisibility() == View.VISIBLE);
		assertStep(d, 2);
		waitFor(() -> d.findViewById(R.id.study_hand3).getVisibility() == View.VISIBLE);
		assertStep(d, 3);
		PrefShareUtil.put(d, "i:", "73");
		// Moves the visit's start 125 s back, which is two whole minutes.
		ConstentStrings.curDate = new Date(System.currentTimeMillis() - 125_000);
		d.findViewById(R.id.title_back).performClick();
		assertTrue(d.isFinishing());
		// 73 + 2 whole minutes gives 75; the seconds past the minute are dropped.
		assertEquals("75", PrefShareUtil.get(d, "i:", ""));
		// The count key for i: becomes 1.
		assertEquals(1, PrefShareUtil.get(d, "i:1", 0));
		View i = cell(list(), 0, 0);
		// Back on the list, i:'s ring reaches 90 degrees and count 1 selects the stu1 icon.
		waitFor(() -> ((MyCircleProgress) i.findViewById(R.id.mp_study_progress)).degree == 90);
		assertEquals(R.drawable.stu1, res(i.findViewById(R.id.study_item_img)));
	}

	@Test
	public void detailShowsImageSymbolsAndCountsAShortVisitAsOneMinute() {
		StudyDetialActivity d = detail("ɔ:", "null", "local", "local");
		assertEquals(View.GONE, d.findViewById(R.id.study_word).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.study_word_rel).getVisibility());
		// ɔ: is shown as a picture, with the text view hidden.
		assertEquals(R.drawable.x111, res(d.findViewById(R.id.study_word_image)));
		// Keys other than back are not consumed.
		assertFalse(d.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
		// A visit of a few milliseconds still stores 1 minute, and its count stays 0.
		assertEquals("1", PrefShareUtil.get(d, "ɔ:", ""));
		assertEquals(0, PrefShareUtil.get(d, "ɔ:1", -1));
		d = detail("ɔ:", "null", "local", "local");
		// A 59-minute visit (3,540,000 ms) adds to the stored 1 minute to give 60, and the count
		// becomes 1.
		ConstentStrings.curDate = new Date(System.currentTimeMillis() - 3540_000);
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("60", PrefShareUtil.get(d, "ɔ:", ""));
		assertEquals(1, PrefShareUtil.get(d, "ɔ:1", -1));
	}

	private static StudyThreeActivity practice(StudyDetialActivity d, int button) {
		d.findViewById(button).performClick();
		return start(StudyThreeActivity.class, next(d));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void release(View v) {
		// An ACTION_UP ends the hold that a long click started, which is what stops recording or
		// timing.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void practiceRecordsThenPlaysOwnTrySampleOwnTryAndTabsKeepTheirFragments() {
		StudyThreeActivity p = practice(localDetail(), R.id.study_fayinduibi);
		// The tag under the first tab marks it as current.
		assertEquals(View.VISIBLE, p.findViewById(R.id.three_rb1_tag).getVisibility());
		View luyin = p.findViewById(R.id.fayin_luyin);
		assertTrue(luyin.performLongClick());
		assertEquals("开始录音", toast());
		release(luyin);
		assertEquals("点击播放", text(p, R.id.fayin_tips));
		// Playback begins with the user's own take, labelled as in the assert below.
		luyin.performClick();
		assertEquals("点击暂停", text(p, R.id.fayin_tips));
		assertEquals("新用户", text(p, R.id.fayin_name));
		luyin.performClick();
		assertEquals("点击继续", text(p, R.id.fayin_tips));
		// While paused, two seconds pass without the turn moving on.
		idleFor(2000);
		assertEquals("新用户", text(p, R.id.fayin_name));
		luyin.performClick();
		assertEquals("点击暂停", text(p, R.id.fayin_tips));
		// After one second of playback the sample's turn comes; after another second, the user's
		// take plays again, and a further second returns to idle.
		idleFor(1000);
		assertEquals("标准发音", text(p, R.id.fayin_name));
		idleFor(1000);
		assertEquals("新用户", text(p, R.id.fayin_name));
		idleFor(1000);
		assertEquals("长按录音", text(p, R.id.fayin_tips));
		assertEquals(View.GONE, p.findViewById(R.id.fayin_linear).getVisibility());
		Fragment fayin = p.getFragmentManager().getFragments().get(0);
		// Makes the fragment's sample player emulate wrong-state calls before the second round.
		shadowOf(ReflectionHelpers.<MediaPlayer>getField(fayin, "samplePlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		recordAndPlayARound(p, luyin);
		p.findViewById(R.id.three_rb2).performClick();
		waitFor(() -> p.getFragmentManager().getFragments().size() == 2);
		// Switching tabs hides the first fragment instead of removing it.
		assertTrue(fayin.isHidden());
		assertEquals(View.VISIBLE, p.findViewById(R.id.three_rb2_tag).getVisibility());
		p.findViewById(R.id.three_rb1).performClick();
		waitFor(() -> !fayin.isHidden());
		// Returning to the first tab shows the same fragment again, and no third fragment is made.
		assertEquals(2, p.getFragmentManager().getFragments().size());
		assertEquals(View.GONE, p.findViewById(R.id.three_rb2_tag).getVisibility());
	}

	@Test
	public void holdingRecordsWithTheVideoAndCountsSeconds() throws Exception {
		StudyThreeActivity p = practice(localDetail(), R.id.study_yikouqi);
		View luyin = p.findViewById(R.id.yikouqi_luyin);
		VideoView video = p.findViewById(R.id.yikouqi_video);
		AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(luyin.performLongClick());
		assertEquals("开始计时", toast());
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("i:", text(p, R.id.yikouqi_lefttext));
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		waitFor(() -> text(p, R.id.yikouqi_timetext).equals("2"));
		release(luyin);
		assertEquals("计时结束", toast());
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(video.isPlaying());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.yikouqi_img).getVisibility());
		Thread.sleep(1500);
		idleFor(0);
		assertEquals("2", text(p, R.id.yikouqi_timetext));
	}

	@Test
	public void pairedWordsWalkWithinBoundsPlayAndRecord() {
		StudyThreeActivity p = practice(localDetail(), R.id.study_dapeici);
		View ring = p.findViewById(R.id.dapeici_progress), word = p.findViewById(R.id.dapeici_ninedapeici);
		assertEquals("i:", text(p, R.id.dapeici_i));
		assertEquals("cheap", text(p, R.id.dapeici_ninedapeici));
		// The ring counts 9 words, starting at progress 1.
		assertEquals(9, (int) ReflectionHelpers.getField(ring, "max"));
		// Going left at the first word stays on "cheap"; it does not wrap or move out of range.
		p.findViewById(R.id.dapeici_left).performClick();
		assertEquals("cheap", text(p, R.id.dapeici_ninedapeici));
		assertEquals(1, (int) ReflectionHelpers.getField(ring, "progress"));
		// Nine right clicks pass the last word, yet progress stops at 9.
		for (int k = 0; k < 9; k++) p.findViewById(R.id.dapeici_right).performClick();
		assertEquals(" we", text(p, R.id.dapeici_ninedapeici));
		assertEquals(9, (int) ReflectionHelpers.getField(ring, "progress"));
		word.performClick();
		idleFor(0);
		word.performClick();
		// A second click while the word's audio is still playing only gets a wait toast.
		assertEquals("请等mp3播放完毕后再次点击", toast());
		idleFor(1000);
		int toasts = ShadowToast.shownToastCount();
		word.performClick();
		idleFor(0);
		// After a second the audio has finished, so a click is accepted with no new toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		View luyin = p.findViewById(R.id.dapeici_luyin_iv);
		assertTrue(luyin.performLongClick());
		assertEquals("开始录音", toast());
		release(luyin);
		assertEquals("点击播放", text(p, R.id.dapeici_luyin_tv));
		luyin.performClick();
		// Playing the take lasts one second and then returns the control to idle.
		idleFor(1000);
		assertEquals("长按录音", text(p, R.id.dapeici_luyin_tv));
	}

	@Test
	public void missingSampleOrWordLinksToastInPractice() {
		StudyThreeActivity p = practice(detail("i", "null", "cat, dog", "cat=http://h/cat.mp3, dog=null"), R.id.study_fayinduibi);
		// A sample path of "null" is reported when the practice opens, and the record button then
		// refuses the long press.
		assertEquals("无标准发音链接~", toast());
		assertFalse(p.findViewById(R.id.fayin_luyin).performLongClick());
		p.findViewById(R.id.three_rb3).performClick();
		idleFor(0);
		// Makes the cat word's URL fail to load, so clicking it gives the invalid-link toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://h/cat.mp3"), new IOException());
		p.findViewById(R.id.dapeici_ninedapeici).performClick();
		idleFor(0);
		assertEquals("无效语音链接！", toast());
		ShadowToast.reset();
		// The next word, dog, has the URL "null", which gives the same toast.
		p.findViewById(R.id.dapeici_right).performClick();
		p.findViewById(R.id.dapeici_ninedapeici).performClick();
		idleFor(0);
		assertEquals("无效语音链接！", toast());
		// An empty word list: left and right stay inside it, and a click still gives the
		// invalid-link toast.
		p = practice(detail("i", "null", "", ""), R.id.study_dapeici);
		p.findViewById(R.id.dapeici_left).performClick();
		p.findViewById(R.id.dapeici_right).performClick();
		ShadowToast.reset();
		p.findViewById(R.id.dapeici_ninedapeici).performClick();
		idleFor(0);
		assertEquals("无效语音链接！", toast());
	}

	/** Records a take and plays the round: the sample's turn comes after a second, idle again three later. */
	private static void recordAndPlayARound(StudyThreeActivity p, View luyin) {
		assertTrue(luyin.performLongClick());
		release(luyin);
		luyin.performClick();
		// Each turn lasts one second: own take, sample, own take; the three seconds after the
		// sample's turn bring the round back to idle.
		idleFor(1000);
		assertEquals("标准发音", text(p, R.id.fayin_name));
		idleFor(3000);
		assertEquals("长按录音", text(p, R.id.fayin_tips));
	}

	private static void idleFor(long ms) {
		// Advances the main looper's fake clock by ms and runs every task that falls due,
		// including delayed playback steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A microphone another app holds: start fails, and so does stop on the recorder that never started. */
	@Implements(MediaRecorder.class)
	public static class MicBusy extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new RuntimeException("start failed.");
		}

		@Implementation
		protected void stop() {
			throw new IllegalStateException();
		}
	}

	@Test
	@Config(shadows = MicBusy.class)
	public void aRecordingThatCannotStartIsToldAndLeavesEachPracticeIdle() {
		StudyDetialActivity d = localDetail();
		StudyThreeActivity p = practice(d, R.id.study_fayinduibi);
		View luyin = p.findViewById(R.id.fayin_luyin);
		assertTrue(luyin.performLongClick());
		assertEquals("录音失败", toast());
		release(luyin);
		// After the failed recording, release leaves the voice-comparison tab idle.
		assertEquals("长按录音", text(p, R.id.fayin_tips));
		p = practice(d, R.id.study_dapeici);
		luyin = p.findViewById(R.id.dapeici_luyin_iv);
		assertTrue(luyin.performLongClick());
		assertEquals("录音失败", toast());
		release(luyin);
		assertEquals("长按录音", text(p, R.id.dapeici_luyin_tv));
		p = practice(d, R.id.study_yikouqi);
		luyin = p.findViewById(R.id.yikouqi_luyin);
		assertTrue(luyin.performLongClick());
		release(luyin);
		// The hold tab still takes the long press, and release ends its timer as usual.
		assertEquals("计时结束", toast());
	}

	@Test
	public void aStreamedSampleStillPreparingIsAwaitedAndAnUnplayableTakeReturnsToIdle() {
		String url = Contacts.HOST + "/res/media/sample/2.mp3";
		// Every player created from here on emulates wrong-state calls.
		ShadowMediaPlayer.setCreateListener((m, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Preparing the streamed sample blocks for two seconds; every source reports 1000 ms
			// of media.
			if (ds.equals(DataSource.toDataSource(url))) LockSupport.parkNanos(2_000_000_000L);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		StudyThreeActivity p = practice(detail("i", url, "local", "local"), R.id.study_fayinduibi);
		View luyin = p.findViewById(R.id.fayin_luyin);
		// The round still plays the sample at its one-second mark, so a slow prepare is waited for
		// and not skipped.
		recordAndPlayARound(p, luyin);
		// Makes the recorded take's file fail to load, so the next playback cannot start.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Environment.getExternalStorageDirectory().getPath() + "/aaaa.3gp"), new IOException());
		assertTrue(luyin.performLongClick());
		release(luyin);
		luyin.performClick();
		assertEquals("录音无法播放", toast());
		assertEquals("长按录音", text(p, R.id.fayin_tips));
	}

	@Test
	public void leavingMidHoldStopsTheTimerAndReleasesTheOneSamplePlayer() throws Exception {
		StudyDetialActivity d = localDetail();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of each MediaPlayer created from now on.
		ShadowMediaPlayer.setCreateListener((m, s) -> players.add(s));
		d.findViewById(R.id.study_fayinduibi).performClick();
		ActivityController<StudyThreeActivity> c = Robolectric.buildActivity(StudyThreeActivity.class, next(d)).setup();
		// Opening the practice screen creates two players.
		waitFor(() -> players.size() == 2);
		// A stop and restart creates no new player; the count of 2 is checked again at the end.
		c.pause().stop().restart().resume();
		c.get().findViewById(R.id.three_rb2).performClick();
		idleFor(0);
		assertTrue(c.get().findViewById(R.id.yikouqi_luyin).performLongClick());
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, because the hold timer runs off the main thread and
		// could throw after destroy.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		c.pause().stop().destroy();
		// Waits long enough for any timer tick still pending after destroy to fire.
		Thread.sleep(1500);
		Thread.setDefaultUncaughtExceptionHandler(was);
		assertEquals(0, crashes.size());
		assertEquals(2, players.size());
		// The second player created has been released by the time of destroy.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
