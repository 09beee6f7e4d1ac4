/*
 * Drives the account screens under Robolectric against the test server from AppTestBase:
 * registering with a code, resetting a password, phone and QQ/Weibo login, showing and updating
 * user info, feedback and the title-bar popup. Tests take fresh numbers from mobile() and make
 * accounts through reg(), which posts straight to the server. They then type into views, click,
 * and wait for toasts or started intents. State shared between steps is the app's preferences, the
 * static Contacts.HOST and ConstentStrings fields, and the single server instance.
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbedor.yiya.activity.AboutUsActivity;
import com.zenbedor.yiya.activity.FillInfoActivity;
import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.activity.MainActivity;
import com.zenbedor.yiya.activity.RegistActivity;
import com.zenbedor.yiya.activity.SuggestionActivity;
import com.zenbedor.yiya.activity.UserInfoActivity;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Accounts, user info, feedback and the popup menu. */
public class AccountTest extends AppTestBase {
	/**
	 * Shared by every mobile() call; each call takes the next value.
	 */
	private static int n;
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Prefix 1867 plus a seven-digit suffix gives 11 digits: n = 0 yields 18671000000 and n = 5
	 * yields 18671000005.
	 */
	private static String mobile() {
		return "1867" + (1000000 + n++);
	}

	/**
	 * The form string is written as is, without encoding, and the whole body is read back; an
	 * error status makes getInputStream throw, which fails the test.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Contacts.HOST + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes("UTF-8")); }
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** An account made on the server; its token. */
	private static String reg(String m, String pwd) throws Exception {
		// A code is requested first so the server has one for lastCode to return to the
		// registration form.
		post("/api/account/sendcode", "mobile=" + m);
		return new JSONObject(post("/api/account/reg", "mobile=" + m + "&password=" + pwd + "&code=" + server.lastCode(m)))
				.getJSONObject("data").getString("token");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Fills password, confirmation and code, then submits; the phone field keeps whatever was
	 * typed before.
	 */
	private static void go(Activity r, String pwd, String confirm, String code) {
		type(r, R.id.et_pwd, pwd);
		type(r, R.id.et_confirm_pwd, confirm);
		type(r, R.id.regist_code, code);
		r.findViewById(R.id.regist_go).performClick();
	}

	private static void login(Activity l, String name, String pwd) {
		type(l, R.id.login_name, name);
		type(l, R.id.login_psd, pwd);
		l.findViewById(R.id.login_login).performClick();
	}

	/** Lets the server answer anything sent; asserts nothing new was toasted. */
	private static void nothingSent() {
		// Takes the latest toast, idles about 0.3 s so any reply can arrive and toast, and
		// requires the toast to be unchanged.
		String last = toast();
		long t = System.nanoTime();
		waitFor(() -> System.nanoTime() - t > 300_000_000L);
		assertEquals(last, toast());
	}

	private static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Opens the title bar's popup and clicks an entry; the screen it opened. */
	private Intent popup(Activity a, int entry) {
		a.findViewById(R.id.title_more).performClick();
		// This reads the latest popup from the application shadow, so the title_more click must be
		// what showed it.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		w.getContentView().findViewById(entry).performClick();
		// The entry click must dismiss the popup before the opened screen is read.
		assertFalse(w.isShowing());
		return next(a);
	}

	@Test
	public void registerGetsCodeThenOpensLoginFilledIn() {
		RegistActivity r = start(RegistActivity.class);
		assertEquals("注册", text(r, R.id.title_text));
		String m = mobile();
		type(r, R.id.regist_phone, m);
		TextView get = r.findViewById(R.id.regist_getcode);
		get.performClick();
		waitToast("验证码已发送");
		// The button stays disabled and shows a countdown while it runs.
		assertFalse(get.isEnabled());
		assertTrue(text(r, R.id.regist_getcode).startsWith("重新发送("));
		// Advancing the main looper 61 s ends the countdown without real waiting, which restores
		// the label and enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送验证码", get.getText().toString());
		assertTrue(get.isEnabled());
		go(r, "pw1", "pw1", server.lastCode(m));
		waitToast("注册成功 !");
		Intent i = next(r);
		assertTrue(r.isFinishing());
		// Registration alone sets the login flag and keeps a token that the server holds records
		// for.
		assertTrue((Boolean) PrefShareUtil.get(ctx, "login", false));
		assertNotNull(server.records(PrefShareUtil.getString(ctx, "token", "")));
		// The login screen opened by that intent comes prefilled with the new number and password.
		LoginActivity l = start(LoginActivity.class, i);
		assertEquals(m, text(l, R.id.login_name));
		assertEquals("pw1", text(l, R.id.login_psd));
	}

	@Test
	public void registerRefusesBadFormsAndShowsServerMessages() throws Exception {
		RegistActivity r = start(RegistActivity.class);
		// This number fails the app's mobile check, so no code is sent: the button stays enabled
		// and the server holds no code for it.
		type(r, R.id.regist_phone, "15412345678");
		r.findViewById(R.id.regist_getcode).performClick();
		assertEquals("手机号码格式错误", toast());
		assertTrue(r.findViewById(R.id.regist_getcode).isEnabled());
		String m = mobile();
		// Registering m here makes the later valid submit fail on the server with its
		// already-registered message.
		reg(m, "x");
		type(r, R.id.regist_phone, m);
		r.findViewById(R.id.regist_getcode).performClick();
		waitToast("验证码已发送");
		assertNull(server.lastCode("15412345678"));
		String code = server.lastCode(m);
		go(r, "a", "b", code);
		// These toasts are read right after each click without waiting, which shows the form
		// checks run before any request.
		assertEquals("密码与确认密码不一致", toast());
		go(r, "", "", code);
		assertEquals("密码或确认密码不能为空", toast());
		go(r, "p", "p", "");
		assertEquals("验证码不能为空", toast());
		go(r, "p", "p", code);
		waitToast("该手机号已注册");
		// A too-short phone is refused even though the other fields are valid.
		type(r, R.id.regist_phone, "123");
		go(r, "p", "p", code);
		assertEquals("请输入手机号", toast());
		assertFalse(r.isFinishing());
	}

	@Test
	public void resetPasswordLetsOnlyTheNewOneIn() throws Exception {
		String m = mobile();
		reg(m, "old");
		LoginActivity l = start(LoginActivity.class);
		// The visitor button opens RegistActivity in update mode, as its title and button text
		// show.
		l.findViewById(R.id.login_visiter).performClick();
		RegistActivity r = start(RegistActivity.class, next(l));
		assertEquals("修改密码", text(r, R.id.title_text));
		assertEquals("确认修改", text(r, R.id.regist_go));
		type(r, R.id.regist_phone, m);
		r.findViewById(R.id.regist_getcode).performClick();
		waitToast("验证码已发送");
		go(r, "new", "new", server.lastCode(m));
		// The reset returns to login, where the old password is refused and the new one reaches
		// MainActivity.
		l = start(LoginActivity.class, next(r));
		login(l, m, "old");
		waitToast("用户名或密码错误");
		login(l, m, "new");
		assertEquals(MainActivity.class.getName(), screen(next(l)));
	}

	@Test
	public void loginPullsProgressAndUserInfo() throws Exception {
		String m = mobile();
		String token = reg(m, "pw");
		// Seeds progress records for the account on the server before login.
		post("/api/record/set", "token=" + token + "&items=3|12,51|3,99|80");
		LoginActivity l = start(LoginActivity.class);
		login(l, m, "pw");
		assertEquals(MainActivity.class.getName(), screen(next(l)));
		assertEquals(token, PrefShareUtil.getString(ctx, "token", ""));
		assertTrue((Boolean) PrefShareUtil.get(ctx, "login", false));
		assertEquals(m, PrefShareUtil.getString(ctx, "realName", ""));
		assertEquals(m, PrefShareUtil.getString(ctx, "username", ""));
		// No password is kept in either preferences file after login.
		assertEquals("", PrefShareUtil.getString(ctx, "pwd", ""));
		assertFalse(ctx.getSharedPreferences(ConstentStrings.spConfig, 0).contains("pwd"));
		// The scores file named after the number is written in the background, so the test waits
		// for its e entry before checking the prefs values login also sets.
		waitFor(() -> "80".equals(FileUtils.readMap(FileUtils.getDir(ConstentStrings.TestRes) + m, null).get("e")));
		assertEquals("12", PrefShareUtil.get(ctx, "e", ""));
		assertEquals(3, PrefShareUtil.get(ctx, "e1", 0));
		assertEquals("0", PrefShareUtil.get(ctx, "i:", ""));
		assertEquals(80, ctx.getSharedPreferences(ConstentStrings.spConfig, 0).getInt("e", 0));
	}

	/** Runs the main thread's tasks one at a time until login keeps a token; what it queued next waits. */
	private void untilSignedIn() throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		while (PrefShareUtil.getString(ctx, "token", "").isEmpty()) {
			assertTrue("timed out", System.nanoTime() < end);
			// runOneTask instead of idle leaves tasks queued after the token is stored still
			// pending, so the caller can change HOST or the token before they run.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
	}

	@Test
	public void loginFailuresCloseTheDialogWithAMessageAndAllowARetry() throws Exception {
		// Connections to port 1 on localhost are refused, which gives a quick network failure.
		String m = mobile(), host = Contacts.HOST, down = "http://127.0.0.1:1";
		reg(m, "pw");
		LoginActivity l = start(LoginActivity.class);
		Contacts.HOST = down;
		login(l, m, "pw");
		// The first attempt fails at login itself: the dialog must close and a network-failure
		// toast appear.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败", toast());
		Contacts.HOST = host;
		login(l, m, "pw");
		untilSignedIn();
		// The token is already kept, so breaking HOST now makes the follow-up requests fail in the
		// same way.
		Contacts.HOST = down;
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络请求失败", toast());
		Contacts.HOST = host;
		setToken("");
		login(l, m, "pw");
		untilSignedIn();
		// Clearing the token lets untilSignedIn wait for this login; the unknown token set
		// afterwards makes the follow-up requests come back with the please-login message.
		setToken("expired");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先登录", toast());
	}

	@Test
	public void loginWithEmptyFieldsSendsNothing() throws Exception {
		String m = mobile();
		reg(m, "pw");
		LoginActivity l = start(LoginActivity.class);
		login(l, "", "x");
		assertEquals("请输入用户名 !", toast());
		login(l, m, "");
		assertEquals("请输入密码 !", toast());
		// Both refusals are toasted locally, and no reply toasts during the pause.
		nothingSent();
	}

	@Test
	public void qqAndWeiboLoginReachMainWithToken() {
		// A previous user's scores file and name are prepared so the test can check that a QQ
		// login leaves that file unchanged.
		String prev = FileUtils.getDir(ConstentStrings.TestRes) + "prev";
		FileUtils.writeMap(prev, Collections.singletonMap("e", "70"), false, "prev");
		ctx.getSharedPreferences(ConstentStrings.spConfig, 0).edit().putString("username", "prev").commit();
		BaseApplication.user = "prev";
		LoginActivity l = start(LoginActivity.class);
		l.findViewById(R.id.login_QQ).performClick();
		assertEquals(MainActivity.class.getName(), screen(next(l)));
		// A new h entry in the config prefs marks that the post-login work has run.
		waitFor(() -> ctx.getSharedPreferences(ConstentStrings.spConfig, 0).contains("h"));
		assertEquals("70", FileUtils.readMap(prev, null).get("e"));
		String qq = PrefShareUtil.getString(ctx, "token", "");
		assertNotNull(server.records(qq));
		assertEquals("qq用户", PrefShareUtil.getString(ctx, "username", ""));
		setToken("");
		l = start(LoginActivity.class);
		l.findViewById(R.id.login_weibo).performClick();
		assertEquals(MainActivity.class.getName(), screen(next(l)));
		String weibo = PrefShareUtil.getString(ctx, "token", "");
		assertNotNull(server.records(weibo));
		// Each third-party login gets its own server token, so Weibo after a cleared token differs
		// from QQ.
		assertNotEquals(qq, weibo);
		assertEquals("weibo用户", PrefShareUtil.getString(ctx, "username", ""));
	}

	@Test
	public void userInfoShowsServerDataAndFillInfoUpdatesIt() throws Exception {
		String m = mobile(), m2 = mobile();
		setToken(reg(m, "pw"));
		PrefShareUtil.putString(ctx, "email", "old@local");
		ConstentStrings.soundmark = "e";
		ConstentStrings.curDa = "1";
		// With these statics set and curDate ten minutes back, starting screens updates pref e;
		// the asserted 11 and 22 each follow a reset of curDate.
		ConstentStrings.curDate = new Date(System.currentTimeMillis() - 600_000);
		RegistActivity host = start(RegistActivity.class);
		// The controller is kept so the info screen can be paused and resumed later to reload.
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, popup(host, R.id.popup_login)).setup();
		UserInfoActivity info = c.get();
		start(SuggestionActivity.class);
		assertEquals("11", PrefShareUtil.get(ctx, "e", ""));
		ConstentStrings.curDate = new Date(System.currentTimeMillis() - 600_000);
		start(SuggestionActivity.class);
		start(UserInfoActivity.class);
		assertEquals("22", PrefShareUtil.get(ctx, "e", ""));
		ConstentStrings.curDa = "";
		// The phone comes from the server; the nickname shows the number and the email shows the
		// value put in prefs.
		waitFor(() -> m.equals(text(info, R.id.info_phone)));
		assertEquals(m, text(info, R.id.info_nickname));
		assertEquals("old@local", text(info, R.id.info_mail));
		info.findViewById(R.id.tv_update).performClick();
		FillInfoActivity fill = start(FillInfoActivity.class, next(info));
		// An empty nickname is refused before any request.
		fill.findViewById(R.id.fill_go).performClick();
		assertEquals("请输入昵称", toast());
		type(fill, R.id.fill_nickname, "小明");
		type(fill, R.id.fill_mail, "a@b.c");
		type(fill, R.id.fill_phone, m2);
		fill.findViewById(R.id.fill_go).performClick();
		waitFor(fill::isFinishing);
		assertEquals("小明", PrefShareUtil.getNiCheng(ctx));
		assertEquals("a@b.c", PrefShareUtil.getEmail(ctx));
		// Resuming reloads the info, which now shows the server's new phone and the nickname and
		// email saved locally.
		c.pause().resume();
		waitFor(() -> m2.equals(text(info, R.id.info_phone)));
		assertEquals("小明", text(info, R.id.info_nickname));
		assertEquals("a@b.c", text(info, R.id.info_mail));
		info.findViewById(R.id.info_newpsd).performClick();
		// The change-password entry opens its screen with isUpdate true.
		assertTrue(next(info).getBooleanExtra("isUpdate", false));
	}

	@Test
	public void feedbackPostsTextAndEmptySendsNothing() throws Exception {
		setToken(reg(mobile(), "pw"));
		AboutUsActivity host = start(AboutUsActivity.class);
		SuggestionActivity s = start(SuggestionActivity.class, popup(host, R.id.popup_suggest));
		s.findViewById(R.id.suggest_go).performClick();
		assertEquals("请输入反馈内容 !", toast());
		// An empty feedback is refused locally and sends nothing.
		nothingSent();
		String text = "建议" + mobile();
		type(s, R.id.suggest_text, text);
		s.findViewById(R.id.suggest_go).performClick();
		waitToast("提交成功 !");
		assertTrue(s.isFinishing());
		// The server received the exact text; mobile() keeps it unique between runs of this test.
		assertTrue(server.feedback().contains(text));
	}

	@Test
	public void popupWithoutTokenSendsToLogin() {
		FillInfoActivity host = start(FillInfoActivity.class);
		assertEquals(LoginActivity.class.getName(), screen(popup(host, R.id.popup_login)));
		assertEquals(LoginActivity.class.getName(), screen(popup(host, R.id.popup_suggest)));
		assertEquals(MainActivity.class.getName(), screen(popup(host, R.id.popup_home)));
		assertEquals(AboutUsActivity.class.getName(), screen(popup(host, R.id.popup_us)));
	}
}
