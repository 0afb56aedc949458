/*
 * Robolectric tests that drive the account screens end to end: they start activities, tap views,
 * type text and move the looper's clock, then assert on the next activity, toasts, dialogs,
 * popups, PrefsStore values and MyApplication's login state. click pairs each performClick with
 * Host.follow, so whatever the tap started becomes the screen the test works on; type only sets
 * text. swipe and frames move the introduction's paged view with raw touch events and repeated
 * drawing until it rests on a page. Steps that wait on a server reply use Host.waitFor, so the
 * order of taps and waits matters.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dalralio.playingshangzhi.Host.latestPopup;
import static com.dalralio.playingshangzhi.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.IntroduceActivity;
import com.dalralio.playingshangzhi.activity.LoginActivity;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.RegisterActivity;
import com.dalralio.playingshangzhi.activity.RegisteredAccountActivity;
import com.dalralio.playingshangzhi.activity.ResetPwdActivity;
import com.dalralio.playingshangzhi.activity.SeekPasswordActivity;
import com.dalralio.playingshangzhi.activity.StartActivity2;
import com.dalralio.playingshangzhi.activity.UserDealActivity;
import com.dalralio.playingshangzhi.activity.VerificationActivity;
import com.dalralio.playingshangzhi.fragment.LiftHomeFragment;
import com.dalralio.playingshangzhi.parser.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-7 of jobs.md: splash, introduction, auto-login, login, register, reset password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The account used for saved logins; loginWithPhoneAndPassword shows the server accepts it
	 * with password 123456.
	 */
	private static final String USER = "13900000002";

	@Before
	public void reset() throws Exception {
		// Runs before every test. The tests assume a first start, with notFirst never stored, and
		// nobody logged in.
		Host.reset();
	}

	private static MyApplication app() {
		return MyApplication.getInstance();
	}

	private static PrefsStore prefs() {
		// A new store on each call. AccountRulesTest shows a fresh store reads values another one
		// wrote, so the test sees the app's own writes.
		return new PrefsStore(RuntimeEnvironment.getApplication());
	}

	private static void click(Activity activity, int id) throws Exception {
		// performClick runs the listener at once. Host.follow then picks up any activity it
		// started, so Host.top can return it on the next line.
		activity.findViewById(id).performClick();
		Host.follow();
	}

	/**
	 * Sets the text directly, with no focus change or key events. Nothing is sent until a later
	 * click.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		// The latest toast of the whole test, so an action that shows no toast leaves the earlier
		// text in place.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Job 1: the splash waits 1.5 s; a first start opens the introduction, a later one the main screen. */
	@Test
	public void splashRoutesFirstAndLaterStarts() throws Exception {
		// setup takes the splash through create, start and resume. Keeping it in Host.activities
		// lets the later follow find what it starts.
		Host.activities.add(Robolectric.buildActivity(StartActivity2.class).setup());
		// 1400 ms is short of the 1.5 s delay, so no activity may have started yet.
		Host.idleFor(1400);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// 200 ms more brings the total to 1600 ms, past the delay, so the first-start route has
		// run.
		Host.idleFor(200);
		assertTrue(Host.follow() instanceof IntroduceActivity);

		// With notFirst stored as "true", the next start counts as a later start.
		prefs().putValue("notFirst", "true");
		Activity main = Host.start();
		assertTrue(main instanceof MainActivity);
		// No login was saved, so the main screen opens logged out.
		assertFalse(app().isLoggedIn());
	}

	/** Job 2: swipe through the pages (or tap their dots); the last page's release twice leads on, once only. */
	@Test
	public void introductionSwipesAndIsSeenOnce() throws Exception {
		IntroduceActivity intro = (IntroduceActivity) Host.start();
		View pages = intro.findViewById(R.id.ScrollLayout);
		// Page offsets are multiples of this width: page 1 at 0, page 2 at width, page 3 at 2 ×
		// width.
		int width = pages.getWidth();
		swipe(pages, width);
		assertEquals(width, pages.getScrollX());
		swipe(pages, width);
		assertEquals(2 * width, pages.getScrollX());
		// notFirst is stored only when the user leaves the last page, not while paging through.
		assertNotEquals("true", prefs().getValue("notFirst"));

		// the dots under the pages: the first one goes back to page 1
		((ViewGroup) intro.findViewById(R.id.llayout)).getChildAt(0).performClick();
		// The dot starts a snap animation; frames lets it finish before scrollX is read.
		frames(pages);
		assertEquals(0, pages.getScrollX());
		((ViewGroup) intro.findViewById(R.id.llayout)).getChildAt(2).performClick();
		// The third dot lands on the last page at 2 × width, where the release gestures below are
		// tested.
		frames(pages);

		swipe(pages, width); // on the last page: a drag past it stays there
		swipe(pages, width);
		// The second release on the last page leads on to the main screen.
		assertTrue(Host.follow() instanceof MainActivity);
		assertEquals("true", prefs().getValue("notFirst"));
		// From now on a start skips the introduction.
		assertTrue(Host.start() instanceof MainActivity);
	}

	/** A drag from right to left across most of the page, then the snap's animation. */
	private static void swipe(View view, int width) {
		// All four events share down time t, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		// The finger moves from 90% to 10% of the width in 600 ms. At width 480 that is 432 → 48,
		// a 384 px drag to the left.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, width * 0.1f, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
		frames(view);
	}

	/** Frames until the pages rest on one: their parent is drawn every 16 ms, as a phone does while a view animates. */
	private static void frames(View view) {
		// The parent is drawn, not the pages, because drawing a child calls its computeScroll,
		// which moves a running scroll animation on.
		View parent = (View) view.getParent();
		// The canvas matches the laid-out parent; a zero width or height would make createBitmap
		// throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
		int before;
		int frame = 0;
		do {
			before = view.getScrollX();
			Host.idleFor(16);
			// The loop stops when scrollX held still for a frame and sits on a page edge. For
			// example, at width 480, 470 → 480 goes on, then 480 → 480 stops since 480 % 480 == 0.
			// After 100 frames (1.6 s) it gives up.
			parent.draw(canvas);
		} while ((view.getScrollX() != before || before % view.getWidth() != 0) && ++frame < 100);
	}

	/** The left menu shows the logged-in user's nickname instead of the login / register row. */
	private static void assertMenuShowsUser(Activity main) {
		assertTrue(main instanceof MainActivity);
		// An empty nickname would let the next equality pass on a blank label, so it is ruled out
		// first.
		assertFalse(app().getUserInfo().getNickname().isEmpty());
		assertEquals(app().getUserInfo().getNickname(), text(main, R.id.username));
		// The login / register row is hidden once a user is shown.
		assertEquals(View.GONE, main.findViewById(R.id.loginlayout).getVisibility());
	}

	/** Job 3: a saved login (autoLogin, encoded Phone_num / Phone_Paw) logs in at start and lands on the main screen. */
	@Test
	public void autoLoginAtStart() throws Exception {
		// Stores the saved credentials a start reads, for this account.
		Host.saveLogin(USER);
		Host.start();
		// Auto-login runs without the waiting ProgressDialog that LoadingDialog.show would put up.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The login reply arrives asynchronously, so the test waits for the flag before checking
		// the menu.
		assertTrue(Host.waitFor(() -> app().isLoggedIn()));
		assertMenuShowsUser(Host.follow());
		assertEquals(USER, app().getUserInfo().getPhoneNum());
	}

	/** Job 4: login from the introduction; empty fields are refused, a wrong password shows the server's reason. */
	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		// A first start shows the introduction, whose login button opens the login screen.
		click(Host.start(), R.id.iv_login);
		// Choosing to log in from the introduction also marks it as seen.
		assertEquals("true", prefs().getValue("notFirst"));
		LoginActivity login = (LoginActivity) Host.top();
		click(login, R.id.logintv);
		assertEquals("请输入手机号", toast());
		type(login, R.id.ed_user, USER);
		click(login, R.id.logintv);
		assertEquals("请输入密码", toast());
		// No dialog was ever shown, so neither empty field reached the server.
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.ed_pwd, "wrong1");
		click(login, R.id.logintv);
		// The wrong password gets a toast with the server's reason, and the user stays logged out.
		assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(toast())));
		assertFalse(app().isLoggedIn());

		type(login, R.id.ed_pwd, "123456");
		click(login, R.id.logintv);
		// A successful login closes the login screen.
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals("登录成功", toast());
		// Host.back returns the introduction under it, which moves on to the main screen.
		assertMenuShowsUser(Host.back()); // the introduction sees the login and goes on to the main screen
	}

	/** Job 5: register from the introduction: country, SMS code with resend, nickname and password, logged in. */
	@Test
	public void registerWithSmsCode() throws Exception {
		// A number the server has not registered yet.
		String phone = Host.freshPhone();
		click(Host.start(), R.id.iv_register);
		RegisterActivity register = (RegisterActivity) Host.top();
		click(register, R.id.tv_deal);
		UserDealActivity deal = (UserDealActivity) Host.top();
		assertEquals("file:///android_asset/explain/shuoming.html",
				shadowOf((WebView) deal.findViewById(R.id.web)).getLastLoadedUrl());
		deal.findViewById(R.id.iv_left).performClick();
		// The left icon closes the agreement screen.
		assertTrue(deal.isFinishing());

		click(register, R.id.countrylayout);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView countries = (ListView) picker.findViewById(R.id.lv_phonelist);
		// Picking row 45 writes that country and its dialling code into the field and closes the
		// picker.
		shadowOf(countries).performItemClick(45);
		assertEquals("England  英国(+44)", text(register, R.id.country_num));
		assertFalse(picker.isShowing());
		click(register, R.id.countrylayout);
		// Reopening the picker shows the whole list of 173 countries.
		assertEquals(173, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_phonelist)).getCount());
		ShadowDialog.getLatestDialog().dismiss();

		type(register, R.id.ed_phone, phone);
		// Next asks the server for a code, then closes the register screen and opens verification.
		click(register, R.id.next);
		assertTrue(Host.waitFor(register::isFinishing));
		VerificationActivity verification = (VerificationActivity) Host.follow();
		// The hint ends with the phone number the code went to.
		assertTrue(text(verification, R.id.verification_tips).endsWith(phone));
		String first = Host.smsCode(phone);
		// After one second the countdown reads 50–59 seconds, and the button stays disabled until
		// it ends.
		Host.idleFor(1000);
		assertTrue(text(verification, R.id.send_again).matches("5\\d秒"));
		assertFalse(verification.findViewById(R.id.send_again).isEnabled());
		// Another 60 s ends the countdown, and the button offers to resend.
		Host.idleFor(60000);
		assertEquals("重新发送", text(verification, R.id.send_again));
		click(verification, R.id.send_again);
		// The resend shows the waiting dialog until the server replies; once it closes, a new code
		// has been issued.
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertNotEquals(first, Host.smsCode(phone));

		type(verification, R.id.ed_verification_code, Host.smsCode(phone));
		click(verification, R.id.next);
		assertTrue(Host.waitFor(verification::isFinishing));
		RegisteredAccountActivity account = (RegisteredAccountActivity) Host.follow();
		type(account, R.id.nickname, "新用户");
		type(account, R.id.ed_pwd, "abc123");
		// The second password differs by one character, so the screen shows its mismatch message
		// instead of registering.
		type(account, R.id.ed_pwd_agin, "abc124");
		click(account, R.id.post);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_pwd_different), toast());
		type(account, R.id.ed_pwd_agin, "abc123");
		click(account, R.id.post);
		// Registering logs the new user in and closes the form.
		assertTrue(Host.waitFor(account::isFinishing));
		assertEquals("登录成功", toast());
		assertTrue(app().isLoggedIn());
		// The introduction beneath sees the login and goes on to the main screen, which shows the
		// new nickname.
		assertMenuShowsUser(Host.back());
		assertEquals("新用户", app().getUserInfo().getNickname());
	}

	/** Job 6: forgot password from the login screen: phone, code, new password; the new password logs in. */
	@Test
	public void resetPasswordBySmsCode() throws Exception {
		// newAccount returns the phone number at index 0.
		String phone = Host.newAccount("重置", "abc123")[0];
		// No intent is passed, so Host.open starts the login screen plainly.
		LoginActivity login = (LoginActivity) Host.open(LoginActivity.class, null);
		click(login, R.id.seedpwd);
		SeekPasswordActivity seek = (SeekPasswordActivity) Host.top();
		type(seek, R.id.ed_phone, phone);
		click(seek, R.id.next);
		// A known number moves on to the reset form, with a code sent.
		assertTrue(Host.waitFor(seek::isFinishing));
		ResetPwdActivity reset = (ResetPwdActivity) Host.follow();
		assertTrue(text(reset, R.id.verification_tips).endsWith(phone));

		// The "x" prefix makes the code wrong while the passwords are valid, so only the code
		// check can fail.
		type(reset, R.id.ed_verification_code, "x" + Host.smsCode(phone));
		type(reset, R.id.ed_pwd, "new456");
		type(reset, R.id.ed_pwd_agin, "new456");
		click(reset, R.id.next);
		assertTrue(Host.waitFor(() -> "验证码错误".equals(toast())));
		type(reset, R.id.ed_verification_code, Host.smsCode(phone));
		click(reset, R.id.next);
		// The correct code resets the password and closes the form.
		assertTrue(Host.waitFor(reset::isFinishing));
		assertEquals("重置密码成功", toast());

		// Both the seek and reset screens have finished, so the very same login screen is back on
		// top.
		assertSame(login, Host.back());
		type(login, R.id.ed_user, phone);
		type(login, R.id.ed_pwd, "new456");
		click(login, R.id.logintv);
		assertTrue(Host.waitFor(login::isFinishing));
		assertTrue(app().isLoggedIn());
	}

	/** Job 7: logout from the settings tab through its confirm popup; the tabs that need a login ask again. */
	@Test
	public void logoutFromSettings() throws Exception {
		// Starts the app already logged in as this account and returns its main screen.
		MainActivity main = Host.startAs(USER);

		click(main, R.id.menu_setting);
		// Opens the logout confirmation popup instead of logging out at once.
		click(main, R.id.layout_zx);
		PopupWindow confirm = latestPopup();
		assertTrue(confirm.isShowing());
		// Confirming logs out and opens the login screen.
		confirm.getContentView().findViewById(R.id.tv_outlogin).performClick();
		assertTrue(Host.follow() instanceof LoginActivity);
		assertFalse(confirm.isShowing());
		assertFalse(app().isLoggedIn());
		// autoLogin is stored as "false", so the next start will not log in by itself.
		assertEquals("false", prefs().getValue("autoLogin"));
		// The main screen falls back to the home tab.
		assertEquals(LiftHomeFragment.TAG, MainActivity.currentTab);
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginlayout).getVisibility());

		// Closing the login screen returns to the main screen, now logged out.
		Host.top().finish();
		click(main, R.id.menu_setting);
		PopupWindow ask = latestPopup();
		assertTrue(ask.isShowing());
		// Logged out, the settings tab shows a popup that offers to log in.
		assertEquals("登录", ((TextView) ask.getContentView().findViewById(R.id.tv_photograph)).getText().toString());
	}
}
