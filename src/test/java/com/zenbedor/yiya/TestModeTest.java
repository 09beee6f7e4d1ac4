/*
 * Covers test mode: pressing a symbol scores it through a faked speech evaluator, shows the star
 * result, and keeps the score. It also covers the main menu back key's upload of every progress
 * item. asUser starts each test with an empty score map and file for the user "tester", and quiet
 * clears the ise.* system properties that press sets to choose the evaluator's result. The grid
 * cell images show each stored score as test_btn(score + 1).
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.MainActivity;
import com.zenbedor.yiya.activity.TestActivity;
import com.zenbedor.yiya.adapter.MyFragmentAdapter;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Test mode and the main menu back key's progress upload. */
public class TestModeTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private String scores;

	@Before
	public void asUser() {
		// Both the stored username and the static user are set, so scores are read from and
		// written to the same per-user file.
		app.getSharedPreferences(ConstentStrings.spConfig, 0).edit().putString("username", "tester").commit();
		BaseApplication.user = "tester";
		scores = FileUtils.getDir(ConstentStrings.TestRes) + "tester";
		new File(scores).delete();
		// A fresh static map, so no score from another test shows on the buttons.
		BaseApplication.scoreHashMap = new HashMap<String, String>();
	}

	@After
	public void quiet() {
		System.clearProperty("ise.total_score");
		System.clearProperty("ise.error");
	}

	private static GridView grid(TestActivity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.test_pager);
		return (GridView) ((MyFragmentAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.test2_grid);
	}

	private static int image(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The button image the first page's grid shows for the symbol at pos. */
	private static int button(TestActivity a, int pos) {
		// Waits for layout, because the grid's children exist only after it is laid out.
		waitFor(() -> !grid(a, 0).isLayoutRequested());
		return image(grid(a, 0).getChildAt(pos), R.id.test_item_img);
	}

	/** Holds the symbol at pos of the first page while the speaker scores score (null: silence). */
	private static void press(TestActivity a, int pos, String score) {
		if (score != null) System.setProperty("ise.total_score", score);
		else System.clearProperty("ise.total_score");
		// Clears earlier toasts so that waiting sees only this press's toast.
		ShadowToast.reset();
		View cell = grid(a, 0).getChildAt(pos);
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cell.performLongClick();
		// The release comes 600 ms after the touch down, after the long click has started the
		// evaluation.
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static String stars(TestActivity a, int pos, String score) {
		press(a, pos, score);
		waitToast("评测结束，展示评测结果");
		return ((TextView) a.findViewById(R.id.tv_res)).getText().toString();
	}

	@Test
	public void longPressEvaluatesShowsStarsAndKeepsTheScore() throws Exception {
		setToken("t");
		Map<String, String> kept = new HashMap<String, String>();
		kept.put("æ", "3");
		FileUtils.writeMap(scores, kept, false, "tester");
		TestActivity a = start(TestActivity.class);
		assertEquals(4, ((ViewPager) a.findViewById(R.id.test_pager)).getAdapter().getCount());
		assertEquals(12, grid(a, 0).getChildCount());
		// The stored score 3 for æ shows as test_btn4 (3 + 1); i: has no score and shows
		// test_btn1.
		assertEquals(R.drawable.test_btn4, button(a, 2));
		assertEquals(R.drawable.test_btn1, button(a, 0));

		// 4.6 rounds to 5 stars.
		assertEquals("你得到5星的评级", stars(a, 0, "4.6"));
		View res = a.findViewById(R.id.rl_res);
		assertEquals(View.VISIBLE, res.getVisibility());
		assertEquals(R.drawable.test_res_pic5, image(res, R.id.iv_test_res));
		assertEquals("5", BaseApplication.scoreHashMap.get("i:"));
		assertEquals("5", FileUtils.readMap(scores, null).get("i:"));
		// The score is kept in three places: the static map, the user's score file and an int
		// preference.
		assertEquals(5, app.getSharedPreferences(ConstentStrings.spConfig, 0).getInt("i:", 0));
		assertEquals(R.drawable.test_btn6, button(a, 0));
		// The result panel hides again on its own.
		waitFor(() -> res.getVisibility() == View.GONE);

		// With the static map cleared, the second screen has to load the score from the file.
		BaseApplication.scoreHashMap = new HashMap<String, String>();
		TestActivity again = start(TestActivity.class);
		assertEquals(R.drawable.test_btn6, button(again, 0));
		assertEquals(R.drawable.test_btn4, button(again, 2));
		((ViewPager) again.findViewById(R.id.test_pager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("p", ((TextView) grid(again, 3).getChildAt(0).findViewById(R.id.test_item_text)).getText().toString());
		assertEquals(R.drawable.ico_bg1_2, image(again.getWindow().getDecorView(), R.id.test_radio4));
		assertEquals(R.drawable.ico_bg1, image(again.getWindow().getDecorView(), R.id.test_radio1));
	}

	@Test
	public void scoresRoundSilenceCountsOneEachSymbolKeepsItsOwnAndUnreadableOrFailedSavesNothing() {
		setToken("t");
		TestActivity a = start(TestActivity.class);
		// Silence scores 1 star, and 3.5 rounds up to 4.
		assertEquals("你得到1星的评级", stars(a, 0, null));
		assertEquals("你得到4星的评级", stars(a, 1, "3.5"));
		assertEquals("1", BaseApplication.scoreHashMap.get("i:"));
		assertEquals("4", BaseApplication.scoreHashMap.get("i"));
		Map<String, String> file = FileUtils.readMap(scores, null);
		assertEquals("1", file.get("i:"));
		assertEquals("4", file.get("i"));
		// Scores 1 and 4 give test_btn2 and test_btn5.
		assertEquals(R.drawable.test_btn2, button(a, 0));
		assertEquals(R.drawable.test_btn5, button(a, 1));

		// A score that cannot be read as a number shows no result panel and saves nothing in any
		// of the three places.
		stars(a, 2, "no score");
		assertEquals(View.GONE, a.findViewById(R.id.rl_res).getVisibility());
		assertFalse(BaseApplication.scoreHashMap.containsKey("æ"));
		assertFalse(FileUtils.readMap(scores, null).containsKey("æ"));
		assertFalse(app.getSharedPreferences(ConstentStrings.spConfig, 0).contains("æ"));

		// An evaluator error shows the failure toast, and no score is saved for e.
		System.setProperty("ise.error", "网络不可用");
		press(a, 3, "3");
		waitToast("评测失败：网络不可用");
		assertFalse(BaseApplication.scoreHashMap.containsKey("e"));
	}

	@Test
	public void withoutTokenOnlyTheFirstSymbolIsEvaluated() {
		TestActivity a = start(TestActivity.class);
		assertEquals("你得到3星的评级", stars(a, 0, "3"));
		// Without a token, the press on symbol 1 is refused: the app opens login and finishes the
		// test screen.
		press(a, 1, "3");
		assertEquals("请登录后操作", toast());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(BaseApplication.scoreHashMap.containsKey("i"));
	}

	@Test
	public void backKeySendsEveryProgressItemOnlyWithToken() throws Exception {
		PrefShareUtil.put(app, "i:", "12");
		PrefShareUtil.put(app, "h1", 3);
		Map<String, String> kept = new HashMap<String, String>();
		kept.put("æ", "4");
		FileUtils.writeMap(scores, kept, false, "tester");
		MainActivity main = start(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// This first back key comes before any token exists; the records below are counted under
		// the token signIn returns.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		String token = signIn();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitFor(() -> server.records(token).size() == 144);
		Map<String, String> rec = server.records(token);
		// The values fit three blocks of 48, indexed by symbol: study values at 0–47, counts at
		// 48–95 and test scores at 96–143. For example, h is symbol 47, so its count 3 is at 48 +
		// 47 = 95.
		assertEquals("12", rec.get("0"));
		// i has no stored study value, so it is sent as an empty string, while the missing count
		// and test score are sent as "0".
		assertEquals("", rec.get("1"));
		assertEquals("3", rec.get("95"));
		assertEquals("0", rec.get("48"));
		assertEquals("4", rec.get("98"));
		assertEquals("0", rec.get("96"));
		waitFor(() -> ShadowLog.getLogsForTag("wly").stream().anyMatch(l -> l.msg.startsWith("有很大的问题")));
		// Across both presses, a log line on tag wly with this prefix appears exactly once.
		assertEquals(1, ShadowLog.getLogsForTag("wly").stream().filter(l -> l.msg.startsWith("有很大的问题")).count());
	}
}
