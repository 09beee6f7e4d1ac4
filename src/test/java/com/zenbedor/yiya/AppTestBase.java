package com.zenbedor.yiya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.YiyaServer;

/** Runs the app's screens against the server stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static YiyaServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) server = YiyaServer.start(0);
		Contacts.HOST = "http://127.0.0.1:" + server.port();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		BaseApplication.unDestroyActivityList.clear();
	}

	/** Idles the main looper while the server answers, until the condition holds. */
	protected static void waitFor(BooleanSupplier done) {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen an activity opened last, waiting for it. */
	protected static Intent next(Activity from) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
		return got[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text has shown. */
	protected static void waitToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The server stand-in's answer to a GET of this path and query. */
	protected static String get(String pathAndQuery) throws Exception {
		return new String(new URL(Contacts.HOST + pathAndQuery).openStream().readAllBytes(), "UTF-8");
	}

	/** Signs in a new account at the server stand-in (a QQ login) and keeps its token, as login does. */
	protected static String signIn() throws Exception {
		String t = new JSONObject(get("/api/account/ext?ext_site=qq&ext_token=" + System.nanoTime())).getJSONObject("data").getString("token");
		setToken(t);
		return t;
	}

	protected static void setToken(String token) {
		PrefShareUtil.putString(RuntimeEnvironment.getApplication(), "token", token);
	}
}
