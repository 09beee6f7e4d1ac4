/*
 * Drives the launcher and main menu under Robolectric. It covers the splash's timed hand-off to
 * the main screen and which screen each menu button opens with and without a token. It also covers
 * the back key's confirm dialog, which finishes the tracked activities, and the score upload the
 * back key sends after the application object is re-created.
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.MainActivity;
import com.zenbedor.yiya.activity.Splash;
import com.zenbedor.yiya.activity.StudyListActivity;
import com.zenbedor.yiya.activity.TestActivity;
import com.zenbedor.yiya.activity.WordSearchActivity;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher screen and the main menu. */
public class StartTest extends AppTestBase {
	@Test
	public void splashOpensMainAfterOneSecondAndLogsOut() {
		// The flag is set to true first, so the assert below proves that the splash resets it.
		PrefShareUtil.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
		long begin = SystemClock.uptimeMillis();
		Splash splash = start(Splash.class);
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		// Uptime is read before start, so at least one second must pass before the main screen is
		// launched.
		assertTrue(SystemClock.uptimeMillis() - begin >= 1000);
		assertEquals(false, PrefShareUtil.get(splash, "login", true));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainMenuOpensEachModeAndWordNeedsToken() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_study).performClick();
		assertEquals(StudyListActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.main_test).performClick();
		assertEquals(TestActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.main_getword).performClick();
		// Without a token the word button leads to login; the same click after setToken opens word
		// search.
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		setToken("t");
		main.findViewById(R.id.main_getword).performClick();
		assertEquals(WordSearchActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void backKeyAsksAndConfirmFinishesEveryTrackedScreen() {
		MainActivity first = start(MainActivity.class);
		// Two main screens are started, so the confirm must finish both and not only the one that
		// got the key.
		MainActivity main = start(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The key alone only shows the dialog; nothing finishes until its positive button is
		// clicked.
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> first.isFinishing() && main.isFinishing());
		assertTrue(BaseApplication.unDestroyActivityList.isEmpty());
	}

	@Test
	public void afterARestartTheBackKeySendsTheSignedInUsersScores() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String token = signIn();
		app.getSharedPreferences(ConstentStrings.spConfig, 0).edit().putString("username", "returning").commit();
		Map<String, String> kept = new HashMap<String, String>();
		kept.put("e", "70");
		// Stores a test score of 70 for e in this user's score file; e sits at position 3 of the
		// test grid, so it is expected at record key 99 (96 + 3).
		FileUtils.writeMap(FileUtils.getDir(ConstentStrings.TestRes) + "returning", kept, false, "returning");
		BaseApplication.user = null;
		((BaseApplication) app).onCreate();
		MainActivity main = start(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The records arrive asynchronously; 144 is the size of a full upload.
		waitFor(() -> server.records(token).size() == 144);
		assertEquals("70", server.records(token).get("99"));
	}
}
