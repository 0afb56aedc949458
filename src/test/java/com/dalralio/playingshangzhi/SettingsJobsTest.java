/*
 * Drives the settings tab, the left menu's pages, the update dialog at start, the download service
 * and the web pages as a user would. Each test uses clicks, touches and activity results on a
 * MainActivity started for an account it has just registered, so favourites, posts and nicknames
 * never leak between tests. Host.follow() answers the activity the last step opened. The helpers
 * then read Host.external, taking its last entry as the intent the app sent to another app.
 * Host.waitFor polls a condition for replies from the server, which come in asynchronously.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalralio.playingshangzhi.Host.latestPopup;
import static com.dalralio.playingshangzhi.Host.startAs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.AboutActivity;
import com.dalralio.playingshangzhi.activity.AboutUs;
import com.dalralio.playingshangzhi.activity.CollectionActivity;
import com.dalralio.playingshangzhi.activity.FeedBackActivity;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.MyParticipation;
import com.dalralio.playingshangzhi.activity.MyWebActivity;
import com.dalralio.playingshangzhi.activity.RegisterActivity;
import com.dalralio.playingshangzhi.activity.ShangziDetailActivity;
import com.dalralio.playingshangzhi.activity.ShopDetailsActivity;
import com.dalralio.playingshangzhi.activity.UserDealActivity;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.service.MyDownloadServive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;
import java.util.zip.ZipFile;

/**
 * Jobs of the settings tab, the left menu's pages, the update at start and the web pages (issue 14), each run as
 * a user runs it, from the start of the app with a user who logged in before, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Test
	public void avatarFromCameraIsCroppedUploadedAndShownInSettingsAndMenu() throws Exception {
		// Settings is a tab inside MainActivity, so its views are looked up on main, with
		// Host.follow() only letting the switch settle.
		MainActivity main = startAs(register());
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		// No picked file is registered here, because the picture comes from the camera branch of
		// the popup.
		Host.gallery(null);
		main.findViewById(R.id.setting_head).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_photograph).performClick();
		// The capture intent carries the EXTRA_OUTPUT Uri where the app wants the photo, and the
		// test writes the logo asset bytes there before answering RESULT_OK.
		Intent camera = lastExternal();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (java.io.OutputStream photo = main.getContentResolver().openOutputStream(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.write(Files.readAllBytes(new File("src/main/assets/logo.png").toPath()));
		}
		// The capture result makes the app send the crop intent next; answering the crop with null
		// data still counts as a successful result.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = lastExternal();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);

		// The upload is asynchronous: the user info's avatar changes to a path under
		// /uploads/avatar/ only once the reply arrives.
		assertTrue(Host.waitFor(() -> MyApplication.getInstance().getUserInfo().getAvatar().startsWith("/uploads/avatar/")));
		assertTrue(((android.widget.ImageView) main.findViewById(R.id.setting_head)).getDrawable() instanceof BitmapDrawable);
		// The menu loads the avatar from the media host prefix plus that path, so a memory-cache
		// key for this URI shows that the menu image was fetched.
		String menuHead = "https://media.example/api" + MyApplication.getInstance().getUserInfo().getAvatar();
		assertTrue(Host.waitFor(() -> !MemoryCacheUtils.findCacheKeysForImageUri(menuHead,
				ImageLoader.getInstance().getMemoryCache()).isEmpty()));
	}

	@Test
	public void avatarFromTheGalleryIsCopiedToTheHeadFileAndCropped() throws Exception {
		MainActivity main = startAs(register());
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		// The picked picture is a copy of the logo in the cache dir, so its bytes can be compared
		// with the head file afterwards.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Files.copy(new File("src/main/assets/logo.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Uri pickedUri = Host.gallery(picked);
		main.findViewById(R.id.setting_head).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_gallery).performClick();
		Intent pick = lastExternal();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the gallery Uri as its data, the way a picker returns its
		// choice.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedUri));
		Intent crop = lastExternal();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request points at the app's head.jpg. Equal bytes show that the picked picture
		// was copied there before the crop was asked for.
		File head = new File(crop.getData().getPath());
		assertEquals("head.jpg", head.getName());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(head.toPath())));
	}

	@Test
	public void nicknameIsSavedFromTheTopBarAndAnEmptyOneIsRefused() throws Exception {
		MainActivity main = startAs(register());
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		EditText name = (EditText) main.findViewById(R.id.name);
		// A name of only spaces counts as empty, and the top bar's right button refuses it with a
		// toast.
		name.setText("   ");
		main.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		// The random suffix makes the new name differ from one left by an earlier run, so the save
		// really changes the value.
		String nickname = "新昵称" + new Random().nextInt(1000);
		name.setText(nickname);
		main.findViewById(R.id.tv_right).performClick();
		// The success toast follows the server reply, so it is polled for; the menu header's
		// username must then show the new name.
		assertTrue(Host.waitFor(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(nickname, ((TextView) main.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void imageCacheIsClearedAfterTheConfirmPopup() throws Exception {
		MainActivity main = startAs(register());
		// A one-byte file in the image loader's cache dir shows whether clearing happened.
		File cached = new File(AppConfig.universalCacheDir, "h14-cached");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		main.findViewById(R.id.layout_qlhc).performClick();
		PopupWindow popup = latestPopup();
		// Cancel only hides the popup and keeps the file. The second tap shows the same popup
		// instance again, and its tv_outlogin button deletes the cache, hides the popup and
		// toasts.
		popup.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(popup.isShowing());
		assertTrue(cached.exists());
		main.findViewById(R.id.layout_qlhc).performClick();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_outlogin).performClick();
		assertFalse(cached.exists());
		assertFalse(popup.isShowing());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectionListsTheFavouritesOpensOneAndDeletesOneBySwiping() throws Exception {
		String phone = register();
		MainActivity main = startAs(phone);
		String uid = MyApplication.getInstance().getUserInfo().getUserId();
		// Three favourites are added straight through the API, so the list must hold exactly three
		// shop rows between its header and footer views.
		for (String shop : new String[] { "11", "12", "21" }) {
			assertTrue(Host.api("favourite_shop", "uid", uid, "shopid", shop).contains("SUCCESS"));
		}
		main.findViewById(R.id.mycollection).performClick();
		CollectionActivity collection = (CollectionActivity) Host.follow();
		PullToRefreshListView pull = (PullToRefreshListView) collection.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Adapter counts include header and footer views, hence first + 3 + the footer count.
		int first = list.getHeaderViewsCount();
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == first + 3 + list.getFooterViewsCount()));
		// pulling up asks for the page after the rows shown: none here, and the rows stay
		touch(pull, MotionEvent.ACTION_DOWN, 100, 300);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 250);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 240);
		// The finger moves from y 300 to 50, a 250 px drag upward, which is enough for
		// pull.isRefreshing() to be true on release.
		touch(pull, MotionEvent.ACTION_MOVE, 100, 50);
		touch(pull, MotionEvent.ACTION_UP, 100, 50);
		assertTrue(pull.isRefreshing());
		// Idling lets the empty next-page reply and the end of the refresh run before the count is
		// checked.
		Host.idleFor(1000);
		assertTrue(Host.waitFor(() -> !pull.isRefreshing()));
		assertEquals(first + 3 + list.getFooterViewsCount(), list.getAdapter().getCount());

		// The header views come first among the visible children, so child index first is the
		// first shop row.
		View row = list.getChildAt(first);
		String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
		// The click opens ShopDetailsActivity with the row's Shop as the serializable "shop"
		// extra, and its name must match the row's text.
		list.performItemClick(row, first, list.getAdapter().getItemId(first));
		Activity details = Host.follow();
		assertTrue(details instanceof ShopDetailsActivity);
		assertEquals(name, ((Shop) details.getIntent().getSerializableExtra("shop")).getName());

		// The swipe starts 20 px inside the row's right edge at mid-height and moves 70 px left.
		// The row must then be scrolled by exactly the list's right-view width, which uncovers
		// item_right.
		float x = row.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 20, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 70, y);
		touch(list, MotionEvent.ACTION_UP, x - 70, y);
		assertEquals(pull.getRightViewWidth(), row.getScrollX());
		// Deleting drops the local count to first + 2 + footers and removes the favourite on the
		// server, as the myfavourite_shop query shows, and the row scrolls back to 0.
		row.findViewById(R.id.item_right).performClick();
		assertTrue(Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(first + 2 + list.getFooterViewsCount(), list.getAdapter().getCount());
		String left = Host.api("myfavourite_shop", "uid", uid, "start", "0", "limit", "15");
		assertFalse(left.contains(name));
		assertEquals(0, row.getScrollX());
	}

	@Test
	public void participationShowsMyPostsAndMyCommentsAndOpensTheirPosts() throws Exception {
		MainActivity main = startAs(register());
		String uid = MyApplication.getInstance().getUserInfo().getUserId();
		// The post is made through the API and its publishid kept. The comment goes on post 912,
		// which the comments list must then open.
		String post = Host.succeed("addPublish", "uid", uid, "type", "28", "description", "我的一条商志", "images", "").getString("publishid");
		Host.api("sendPublishCommend", "publishid", "912", "uid", uid, "message", "我的一条评论");
		main.findViewById(R.id.mypartake).performClick();
		MyParticipation mine = (MyParticipation) Host.follow();

		ListView posts = ((PullToRefreshListView) mine.findViewById(R.id.pulllv_mypublish)).getRefreshableView();
		int first = posts.getHeaderViewsCount();
		assertTrue(Host.waitFor(() -> posts.getAdapter().getCount() > first + posts.getFooterViewsCount()));
		// The account is new, so the row at index first is its only post.
		posts.performItemClick(null, first, posts.getAdapter().getItemId(first));
		assertEquals(post, openedPost());

		// The tab switch shows the comments list; first, taken from the posts list, is reused as
		// its header count.
		mine.findViewById(R.id.tv_mycommend).performClick();
		ListView comments = ((PullToRefreshListView) mine.findViewById(R.id.pulllv_mycommend)).getRefreshableView();
		assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() > first + comments.getFooterViewsCount()));
		comments.performItemClick(null, first, comments.getAdapter().getItemId(first));
		assertEquals("912", openedPost());
	}

	@Test
	public void feedbackIsSentWithThanksAndAnEmptyTextIsRefused() throws Exception {
		MainActivity main = startAs(register());
		main.findViewById(R.id.feedback).performClick();
		FeedBackActivity feedback = (FeedBackActivity) Host.follow();
		// Posting with no text is refused by a toast. Once the post is sent, the screen finishes
		// itself.
		feedback.findViewById(R.id.post).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit)).setText("希望多些夜宵店");
		feedback.findViewById(R.id.post).performClick();
		assertTrue(Host.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionTheNewVersionMarkAndChecksForUpdate() throws Exception {
		MainActivity main = startAs(register());
		// The update dialog shows at start and must be dismissed first, or it would stay the
		// latest showing dialog and the later waitFor would pass at once.
		assertTrue(Host.waitFor(() -> updateDialog() != null));
		updateDialog().dismiss();
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		main.findViewById(R.id.layout_about).performClick();
		AboutActivity about = (AboutActivity) Host.follow();
		assertEquals("PlayingShangZhi  v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		// iv_new_vertion is already visible on entry, before the check button is tapped.
		assertEquals(View.VISIBLE, about.findViewById(R.id.iv_new_vertion).getVisibility());

		about.findViewById(R.id.layout_vertion_check).performClick();
		assertTrue(Host.waitFor(() -> updateDialog() != null));
		AlertDialog dialog = updateDialog();
		TextView notice = (TextView) dialog.findViewById(R.id.tv_tishi);
		assertTrue(notice.getText().toString().startsWith("新版本"));
		// light text, as the dialog's own title, on its dark frame
		assertTrue(Color.luminance(notice.getCurrentTextColor()) > 0.5f);
		// The positive button starts the download service with the package link in its loadUrlStr
		// extra.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("https://app-server.example/download/PlayingShangZhi.apk", download.getStringExtra("loadUrlStr"));
	}

	@Test
	public void contactEntriesOfSettingsAndMenuOpenTheContactPage() throws Exception {
		MainActivity main = startAs(register());
		main.findViewById(R.id.contact).performClick();
		Activity contact = Host.follow();
		assertTrue(contact instanceof AboutUs);
		// iv_left leaves the contact page, so the second entry is tapped on main again.
		contact.findViewById(R.id.iv_left).performClick();
		main.findViewById(R.id.menu_setting).performClick();
		Host.follow();
		main.findViewById(R.id.layout_lianxi).performClick();
		assertTrue(Host.follow() instanceof AboutUs);
	}

	@Test
	public void newVersionAtStartIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		MainActivity main = startAs(register());
		assertTrue(Host.waitFor(() -> updateDialog() != null));
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
		// the service is started here as Host.follow() starts it, to see its notification before the download ends
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MyDownloadServive.class, start).create().get().onStartCommand(start, 0, 1);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 4 is present while the download runs and gone once it has ended, as the
		// last assertion checks.
		assertNotNull(shadowOf(notifications).getNotification(4));
		// Clearing the outside intents makes installerAskedFor look only at intents sent after
		// this point.
		Host.external.clear();
		assertTrue(Host.waitFor(SettingsJobsTest::installerAskedFor));
		Intent installer = lastExternal();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file handed to the installer must open as a zip holding assets/version.txt, which
		// shows the whole package arrived.
		try (ZipFile apk = new ZipFile(installer.getData().getPath())) {
			assertNotNull(apk.getEntry("assets/version.txt"));
		}
		assertNull(shadowOf(notifications).getNotification(4));
	}

	@Test
	public void aFailedDownloadSaysSoInItsNotificationAndAsksForNoInstaller() throws Exception {
		// No activity start goes through Host here, so Host.ensureServer() is called directly.
		Host.ensureServer();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MyDownloadServive.class)
				.putExtra("loadUrlStr", "https://app-server.example/download/none.apk");
		MyDownloadServive service = Robolectric.buildService(MyDownloadServive.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		// The service stops itself after the failed download. Its notification's remote view is
		// then inflated to read the text it shows.
		assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		android.app.Notification notification = shadowOf((NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
		View shown = notification.contentView.apply(service, null);
		assertEquals("下载失败", ((TextView) shown.findViewById(R.id.tv_downInfo)).getText().toString());
		Host.external.clear();
		assertFalse(installerAskedFor());
	}

	@Test
	public void userAgreementOpensFromRegisterAndFromAbout() throws Exception {
		Host.ensureServer();
		// Both entries must open UserDealActivity showing the bundled agreement page.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_deal).performClick();
		assertAgreement(Host.follow());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_deal).performClick();
		assertAgreement(Host.follow());
	}

	/** Nothing in the app starts MyWebActivity (see the report); it is run from its own screen with its extras. */
	@Test
	public void webPageShowsItsTitleAndGoesBackForwardAndRefreshes() throws Exception {
		String link = "https://app-server.example/download/PlayingShangZhi.apk";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
				.putExtra("link", link).putExtra("title", "新版本");
		Activity page = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.mywebview);
		assertEquals("新版本", ((TextView) page.findViewById(R.id.tv_tital)).getText().toString());
		assertEquals(link, web.getUrl());
		// shouldOverrideUrlLoading answers true and the page loads the link itself, so the URL
		// changes and the progress bar shows again after progress 100 had hidden it.
		String next = "https://media.example/api/img/ad/51.png";
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, page.findViewById(R.id.load_progress).getVisibility());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
		assertEquals(next, web.getUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.load_progress).getVisibility());
		// With an empty history, back does not call goBack. Two entries are then pushed so that
		// back and forward have pages to move between.
		page.findViewById(R.id.goback).performClick();
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		shadowOf(web).pushEntryToHistory(link);
		shadowOf(web).pushEntryToHistory(next);
		page.findViewById(R.id.goback).performClick();
		assertEquals(link, web.getUrl());
		page.findViewById(R.id.goforward).performClick();
		assertEquals(next, web.getUrl());
		page.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	/**
	 * Besides the class and the WebView's last URL, opening the asset fails with an exception if
	 * explain/shuoming.html is missing from the assets.
	 */
	private static void assertAgreement(Activity page) throws Exception {
		assertTrue(page instanceof UserDealActivity);
		String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("file:///android_asset/explain/shuoming.html", url);
		page.getAssets().open("explain/shuoming.html").close();
	}

	// ---- helpers

	/** A new account on the server, registered by SMS code as the register screens do; answers its phone. */
	private static String register() throws Exception {
		// Only the first element of the answer, the phone, is used; 123456 is the password the
		// account is made with.
		return Host.newAccount("h14", "123456")[0];
	}

	private static String openedPost() throws Exception {
		// Reads the publish id from the publishInfo extra, then finishes the page so the next tap
		// starts from the list again.
		Activity detail = Host.follow();
		assertTrue(detail instanceof ShangziDetailActivity);
		assertFalse(detail.isFinishing());
		String id = ((PublishInfo) detail.getIntent().getSerializableExtra("publishInfo")).getPublishId();
		detail.finish();
		return id;
	}

	private static Intent lastExternal() throws Exception {
		Host.follow();
		// The last entry is the newest outside intent; with none sent, get(-1) throws.
		return Host.external.get(Host.external.size() - 1);
	}

	/** Whether the app has asked for the installer (ACTION_VIEW of the package file) by now. */
	private static boolean installerAskedFor() {
		try {
			Host.follow();
		} catch (Exception e) {
			// Wrapped because a BooleanSupplier cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
		return !Host.external.isEmpty() && Intent.ACTION_VIEW.equals(Host.external.get(Host.external.size() - 1).getAction());
	}

	/** The update dialog (its text in tv_tishi) if it is the latest dialog and showing. */
	private static AlertDialog updateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog, or one without tv_tishi, answers null, so a waitFor on it keeps
		// polling.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_tishi) != null ? dialog : null;
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both now. The event is recycled once the view has handled
		// it.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
