package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.ShangziDetailActivity;
import com.dalralio.playingshangzhi.adapter.ShangziAdapter;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/** Jobs 17-22, 32 and 35 of jobs.md: the feed, messages and badges, post details, comments, publish, big images, push. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	@Before
	public void reset() throws Exception {
		Host.ensureServer();
		Host.activities.clear();
		Host.external.clear();
	}

	/** Job 17: banner and posts of all users, 8 a page; pull up appends the next page, pull down reloads; a row opens its post. */
	@Test
	public void feedPagesAndOpensAPost() throws Exception {
		String[] author = newAccount("作者");
		String mark = "湘江" + new Random().nextInt(100000);
		for (int i = 1; i <= 9; i++) {
			publish(author[1], mark + "第" + i + "条", i == 9 ? "{\"uploads\":[\"/img/post/a.png\",\"/img/post/b.png\"]}" : "");
		}
		MainActivity main = login(newAccount("读者")[0]);
		Fragment feed = openShangzi(main, 0);
		PullToRefreshListView list = (PullToRefreshListView) feed.getView().findViewById(R.id.pulllv_shangzi);
		ListView rows = list.getRefreshableView();
		ShangziAdapter posts = (ShangziAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		ViewPager banner = (ViewPager) feed.getView().findViewById(R.id.head_pager);
		assertTrue(Host.waitFor(() -> banner.getAdapter().getCount() > 0));
		assertEquals(8, posts.getCount());
		assertEquals(mark + "第9条", ((PublishInfo) posts.getItem(0)).getDescription());

		pull(list, false);
		assertTrue(Host.waitFor(() -> posts.getCount() > 8));
		assertEquals(mark + "第1条", ((PublishInfo) posts.getItem(8)).getDescription());
		pull(list, true);
		assertTrue(Host.waitFor(() -> posts.getCount() == 8));

		int header = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(header), header, rows.getAdapter().getItemId(header));
		ShangziDetailActivity detail = (ShangziDetailActivity) Host.follow();
		assertEquals(mark + "第9条", text(detail, R.id.tv_miaoshu));
		assertEquals("作者", text(detail, R.id.title));
	}

	// ---- the user's side: an account, logged in, on the 商志 tab

	/** Logs in as a phone does at start (saved credentials, auto-login) and dismisses the update offer if it shows. */
	static MainActivity login(String phone) throws Exception {
		PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
		prefs.putValue("notFirst", "true");
		prefs.putValue("autoLogin", "true");
		prefs.putValue("Phone_num", CommonUtils.encode(phone));
		prefs.putValue("Phone_Paw", CommonUtils.encode("123456"));
		Host.start();
		MainActivity main = (MainActivity) reach(MainActivity.class);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		if (update != null) {
			update.dismiss();
		}
		return main;
	}

	/** Taps the bottom tab 商志 and answers page 0 (动态) or 1 (消息) once its list has loaded. */
	static Fragment openShangzi(MainActivity main, int page) throws Exception {
		main.findViewById(R.id.menu_shangzi).performClick();
		Host.follow();
		Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		View tip = fragment.getView().findViewById(R.id.loadView);
		assertTrue(Host.waitFor(() -> tip.getVisibility() != View.VISIBLE));
		return fragment;
	}

	/** Follows what the app starts until the given screen is on top (an async reply may start it). */
	static Activity reach(Class<? extends Activity> screen) throws Exception {
		assertTrue(Host.waitFor(() -> {
			try {
				return screen.isInstance(Host.follow());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		return Host.top();
	}

	/** A finger pulls the list down from its top, or up from its end, and lets go. */
	static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
		if (!down) {
			View inner = view.getRefreshableView();
			if (inner instanceof ListView) {
				((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
			} else {
				inner.scrollTo(0, 100000);
			}
			Host.idleFor(100);
		}
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 40 : -40;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
		Host.follow();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// ---- the other users: through the app's ApiClient, against the stub server

	/** A fresh account (phone, uid) with password 123456: send code, verify it, register. */
	static String[] newAccount(String nickname) throws Exception {
		String phone = "136" + (10000000 + new Random().nextInt(90000000));
		api("sendcode", "contact", phone);
		api("codeverify", "contact", phone, "code", Host.smsCode(phone));
		JSONObject reply = api("userregister", "mobile", phone, "password", "123456", "nickname", nickname);
		return new String[] { phone, reply.getString("uid") };
	}

	static String publish(String uid, String text, String images) throws Exception {
		return api("addPublish", "uid", uid, "type", "28", "description", text, "images", images).getString("publishid");
	}

	static void comment(String uid, String publishId, String message) throws Exception {
		api("sendPublishCommend", "publishid", publishId, "uid", uid, "message", message);
	}

	static JSONObject api(String key, String... fields) throws Exception {
		String[] reply = new String[1];
		RequestParams params = new RequestParams();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		ApiClient.sendRequest(ApiClient.getApiUrl(key), 0, params, new ResultCallback() {
			@Override
			public void onSuccess(String response, int code) {
				reply[0] = response;
			}

			@Override
			public void onFailure(Exception e, int code) {
				reply[0] = e.toString();
			}
		});
		assertTrue(Host.waitFor(() -> reply[0] != null));
		JSONObject json = new JSONObject(reply[0]);
		assertEquals(reply[0], "SUCCESS", json.getString("return"));
		return json;
	}
}
