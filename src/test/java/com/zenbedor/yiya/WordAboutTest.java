/*
 * Checks the word search, word detail and about screens against the running test server. Helpers
 * prepare the video cache, open a detail screen straight from the server's search reply, and read
 * back the symbol strip's cells. Playback is driven by calling the shadow VideoView's listeners by
 * hand and by idling the main looper. One test stops the shared inherited server and starts a new
 * one in a finally block, so the tests after it still have one.
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbedor.yiya.activity.AboutUsActivity;
import com.zenbedor.yiya.activity.KnowActivity;
import com.zenbedor.yiya.activity.WeiBoActivity;
import com.zenbedor.yiya.activity.WeiXinActivity;
import com.zenbedor.yiya.activity.WordDetialActivity;
import com.zenbedor.yiya.activity.WordSearchActivity;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.YiyaServer;

/** The word look-up and the about pages. */
public class WordAboutTest extends AppTestBase {
	/** Where the study list's download keeps the video of symbol n (1-48, BaseApplication.soundmark order). */
	private static String video(String symbol) {
		// indexOf is 0-based and gives -1 for a symbol not in the list, so such a symbol gets n =
		// 0 and a video name that no symbol owns.
		int n = Arrays.asList(BaseApplication.soundmark).indexOf(symbol) + 1;
		// The file name comes from FileUtils.getNameByURL of the same video URL, so this path
		// matches whatever name that helper derives for it.
		return FileUtils.getCacheDir() + FileUtils.getNameByURL(Contacts.HOST + "/res/media/video/" + n + ".mp4", ".mp4");
	}

	/** Downloads these symbols' videos from the server into the study list's cache; removes the others. */
	private static void cached(String... symbols) throws Exception {
		// Every symbol's video is deleted first, so only the symbols passed in are cached
		// afterwards; deleting a file that is not there raises no error.
		for (String s : BaseApplication.soundmark) new File(video(s)).delete();
		// The URL numbering must match video(), or the file downloaded for a symbol would not be
		// the one the screen looks for.
		for (String s : symbols) FileUtils.writeFile(new URL(Contacts.HOST + "/res/media/video/"
				+ (Arrays.asList(BaseApplication.soundmark).indexOf(s) + 1) + ".mp4").openStream(), video(s), false);
	}

	/** The detail screen for the server's answer on this word. */
	private static WordDetialActivity detail(String word) throws Exception {
		// The raw JSON body of the search is handed over as the "data" extra, with a fresh sign-in
		// token.
		return start(WordDetialActivity.class, new Intent().putExtra("data", get("/api/search/word?token=" + signIn() + "&key=" + word)));
	}

	private static HorizontalListView strip(Activity a) {
		return (HorizontalListView) a.findViewById(R.id.horizontallistview);
	}

	private static String res(Drawable d) {
		// Maps a drawable back to its resource entry name through the resource id Robolectric
		// recorded when creating it, so assertions can name backgrounds such as bg_pic1.
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	/** A strip cell as "text colour background" or "image background". */
	private static String cell(Activity a, int i) {
		View c = strip(a).getChildAt(i);
		TextView tv = (TextView) c.findViewById(R.id.horizontall_tv);
		// A visible text view means a text cell; its colour is the ARGB int in hex, so an opaque
		// colour prints eight digits, as in ff20c0e9.
		if (tv.getVisibility() == View.VISIBLE)
			return tv.getText() + " " + Integer.toHexString(tv.getCurrentTextColor()) + " " + res(tv.getBackground());
		return res(((ImageView) c.findViewById(R.id.hor_image)).getDrawable()) + " " + res(c.findViewById(R.id.hor_rel).getBackground());
	}

	@Test
	public void searchOpensDetailThatPlaysCachedVideosAndSearchesAgain() throws Exception {
		signIn();
		cached("t", "i:");
		WordSearchActivity search = start(WordSearchActivity.class);
		((EditText) search.findViewById(R.id.word_word)).setText(" Tea ");
		// The input " Tea " is checked below as "tea", so the search trims and lower-cases the
		// word.
		search.findViewById(R.id.word_search).performClick();
		// The progress dialog is already showing right after the click, before any reply is
		// handled.
		assertEquals("正在查询...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		WordDetialActivity d = start(WordDetialActivity.class, next(search));
		assertEquals("tea", ((EditText) d.findViewById(R.id.worddetail_word)).getText().toString());
		// "tea" gives two strip cells, for its symbols t and i:, the two videos cached above.
		assertEquals(2, strip(d).getChildCount());

		d.findViewById(R.id.worddetail_yinbiao).performClick();
		ShadowVideoView v = shadowOf((VideoView) d.findViewById(R.id.worddetail_video));
		assertEquals(video("t"), v.getVideoPath());
		// The prepared callback is where the screen toasts the symbol now playing.
		v.getOnPreparedListener().onPrepared(null);
		assertEquals("t", toast());
		// Completion moves on to the next symbol; the path is polled because the switch may not
		// happen at once.
		v.getOnCompletionListener().onCompletion(null);
		waitFor(() -> video("i:").equals(v.getVideoPath()));
		// Clicking a cell plays that symbol's video directly, here back to t.
		strip(d).getChildAt(0).performClick();
		assertEquals(video("t"), v.getVideoPath());

		((EditText) d.findViewById(R.id.worddetail_word)).setText("job");
		// A search from the detail screen refreshes it in place; "job" fills three cells.
		d.findViewById(R.id.worddetail_search).performClick();
		waitFor(() -> strip(d).getChildCount() == 3);
		assertEquals("job", ((EditText) d.findViewById(R.id.worddetail_word)).getText().toString());
	}

	@Test
	public void unknownWordToastsTheServersMessageAndStays() throws Exception {
		signIn();
		WordSearchActivity search = start(WordSearchActivity.class);
		((EditText) search.findViewById(R.id.word_word)).setText("xyzzy");
		search.findViewById(R.id.word_search).performClick();
		waitToast("未找到该单词");
		// On a not-found answer the dialog is closed and no screen is started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(search).getNextStartedActivity());
		// With the server down the click can only fail; the test checks just that the dialog
		// closes again.
		server.stop();
		try {
			search.findViewById(R.id.word_search).performClick();
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			waitFor(() -> !pd.isShowing());
		} finally {
			// Port 0 lets the new server take any free port.
			server = YiyaServer.start(0);
		}
	}

	@Test
	public void stripStylesEachSymbolGroup() throws Exception {
		WordDetialActivity water = detail("water");
		// Each cell reads "text colour background" or "image background", as cell() builds it.
		assertEquals("ˈ ff20c0e9 bg_pic1", cell(water, 0));
		assertEquals("w ffffffff bg_pic1_2", cell(water, 1));
		assertEquals("b1 bg_pic1_2", cell(water, 2));
		assertEquals("t ff20c0e9 bg_pic1", cell(water, 3));
		WordDetialActivity job = detail("job");
		assertEquals("x777 bg_pic1", cell(job, 0));
		assertEquals("b3 bg_pic1_2", cell(job, 1));
		assertEquals("b ff20c0e9 bg_pic1", cell(job, 2));
		// A reply whose ph_en is empty still fills the word field.
		WordDetialActivity none = start(WordDetialActivity.class, new Intent().putExtra("data", "{\"data\":{\"word_name\":\"hmm\",\"ph_en\":\"\",\"ph_en_mp3\":\"\"}}"));
		assertEquals("hmm", ((EditText) none.findViewById(R.id.worddetail_word)).getText().toString());
	}

	@Test
	public void uncachedSymbolVideosToastAndStressMarksAreSkipped() throws Exception {
		cached("t");
		WordDetialActivity d = detail("teacher");
		// Toasts from earlier steps are cleared so the count below covers only this playback.
		ShadowToast.reset();
		d.findViewById(R.id.worddetail_yinbiao).performClick();
		ShadowVideoView v = shadowOf((VideoView) d.findViewById(R.id.worddetail_video));
		waitFor(() -> video("t").equals(v.getVideoPath()));
		// A cached video starts without a toast, because onPrepared is not called here.
		assertEquals(0, ShadowToast.shownToastCount());
		// After t, each symbol with no cached video gives a hint toast naming it instead of
		// playing.
		v.getOnCompletionListener().onCompletion(null);
		waitToast("请到学习页面下载ə的视频~");
		assertTrue(ShadowToast.showedToast("请到学习页面下载i:的视频~"));
		assertTrue(ShadowToast.showedToast("请到学习页面下载tʃ的视频~"));
		// Cell 2 is i:, so clicking an uncached cell gives the same hint.
		strip(d).getChildAt(2).performClick();
		assertEquals("请到学习页面下载i:的视频~", toast());
	}

	@Test
	public void wordSoundPlaysOnceAtATime() throws Exception {
		WordDetialActivity d = detail("tea");
		d.findViewById(R.id.worddetail_danci).performClick();
		// Runs what the click posted to the main thread so the player has started.
		shadowOf(Looper.getMainLooper()).idle();
		// The player is read from the private field mp by reflection.
		MediaPlayer mp = ReflectionHelpers.getField(d, "mp");
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(Contacts.HOST + "/res/media/word/tea.mp3"), shadowOf(mp).getDataSource());
		// A second click while playing toasts a wait message instead of restarting.
		d.findViewById(R.id.worddetail_danci).performClick();
		assertEquals("请等mp3播放完毕后再次点击", toast());
		// Moving the clock two seconds lets the shadow player finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(mp.isPlaying());
		ShadowToast.reset();
		d.findViewById(R.id.worddetail_danci).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field is read again because a new player is made for the next play.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(d, "mp")).isPlaying());
		assertEquals(0, ShadowToast.shownToastCount());
		// The first player was released, so its state is END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		// From here, setting this URL as data source throws IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Contacts.HOST + "/res/media/word/tea.mp3"), new IOException("unreachable"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two clicks with a failing source: the second would toast if the first failure had left
		// the screen marked as playing.
		for (int k = 0; k < 2; k++) {
			d.findViewById(R.id.worddetail_danci).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aboutShowsVersionAndOpensEachStaticPage() {
		AboutUsActivity about = start(AboutUsActivity.class);
		assertEquals("检查更新【当前版本：1.0】", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		int[] rows = { R.id.about_linearliaojie, R.id.about_linearwexin, R.id.about_linearweibo };
		Class<?>[] pages = { KnowActivity.class, WeiXinActivity.class, WeiBoActivity.class };
		String[] titles = { "了解咿呀", "咿呀微信公众平台", "咿呀微博公众平台" };
		// The three arrays pair each row with its page class and expected title by index.
		for (int i = 0; i < 3; i++) {
			about.findViewById(rows[i]).performClick();
			Intent to = next(about);
			assertEquals(pages[i].getName(), to.getComponent().getClassName());
			Activity page = start(pages[i].asSubclass(Activity.class), to);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.about_title_text)).getText().toString());
			// The back button in the page title finishes the page.
			page.findViewById(R.id.about_title_back).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
