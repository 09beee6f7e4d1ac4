/*
 * Walks the app from its launcher activity. Each screen is built and set up with the intent that
 * started it, and its visible texts are printed. The main looper is then idled for up to 3 s until
 * that screen starts another activity, and the walk ends when a screen starts none. A non-empty
 * yiya.host system property points requests there, and the media player shadow reports a 1000 ms
 * length for any source.
 */
package com.zenbedor.yiya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.yiya.app.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as Android does, from the manifest's launcher activity, and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		String host = System.getProperty("yiya.host", "");
		if (!host.isEmpty()) Contacts.HOST = host;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			System.out.println("screen " + screen.getClass().getSimpleName() + ":" + texts);
			long deadline = System.currentTimeMillis() + 3000;
			// Cleared so the walk stops if this screen starts nothing before the deadline.
			intent = null;
			while (intent == null && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
				intent = shadowOf(screen).getNextStartedActivity();
			}
		}
	}

	private static void collect(View v, StringBuilder out) {
		// A view that isn't visible is skipped with its whole subtree; TextViews give their text
		// and other views their content description.
		if (v.getVisibility() != View.VISIBLE) return;
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		if (text != null && text.length() > 0) out.append(" [").append(text).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
