/*
 * Robolectric tests for the feed, messages, badges, post details, comments, publishing, the
 * big-image viewer and push. Other users' actions go straight to the server through Host.succeed
 * (newAccount, publish, comment). The user under test drives the real screens, starting from a
 * saved login in login() and reaching the lists through openShangzi, list, adapter, click and
 * pull. openDetail opens a post's details without the feed, by parsing the author's list as the
 * app does. Server replies and reloads are asynchronous, so every check on them goes through
 * Host.waitFor, and random marks keep texts distinct from other tests' posts on the same server.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalralio.playingshangzhi.Host.latestPopup;
import static com.dalralio.playingshangzhi.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.BigImgBrowse;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.PublishActivity;
import com.dalralio.playingshangzhi.activity.PublishCommendActivity;
import com.dalralio.playingshangzhi.activity.StartActivity2;
import com.dalralio.playingshangzhi.activity.ShangziDetailActivity;
import com.dalralio.playingshangzhi.adapter.ShangziAdapter;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.widget.ZoomImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Jobs 17-22, 32 and 35 of jobs.md: the feed, messages and badges, post details, comments, publish, big images, push. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	@Before
	public void reset() throws Exception {
		// Runs before every test, so each starts logged out with no screens left open.
		Host.reset();
	}

	/** Job 17: banner and posts of all users, 8 a page; pull up appends the next page, pull down reloads; a row opens its post. */
	@Test
	public void feedPagesAndOpensAPost() throws Exception {
		String[] author = newAccount("作者");
		String mark = "湘江" + new Random().nextInt(100000);
		// Nine posts, one more than a page of 8, so the second page holds exactly the oldest one.
		for (int i = 1; i <= 9; i++) {
			publish(author[1], mark + "第" + i + "条", "");
		}
		MainActivity main = login(newAccount("读者")[0]);
		Fragment feed = openShangzi(main, 0);
		PullToRefreshListView list = list(feed);
		ListView rows = list.getRefreshableView();
		ShangziAdapter posts = adapter(rows);
		ViewPager banner = (ViewPager) feed.getView().findViewById(R.id.head_pager);
		// The banner loads separately from the rows, so the test waits for it.
		assertTrue(Host.waitFor(() -> banner.getAdapter().getCount() > 0));
		assertEquals(8, posts.getCount());
		// Newest first: the ninth post published is row 0.
		assertEquals(mark + "第9条", ((PublishInfo) posts.getItem(0)).getDescription());

		// Pulling up from the end fetches page 2 and appends it after the first 8 rows.
		pull(list, false);
		assertTrue(Host.waitFor(() -> posts.getCount() > 8));
		// Index 8, the first row of page 2, is the first post published.
		assertEquals(mark + "第1条", ((PublishInfo) posts.getItem(8)).getDescription());
		pull(list, true);
		// Pulling down reloads from page 1, so the list drops back to 8 rows.
		assertTrue(Host.waitFor(() -> posts.getCount() == 8));

		ShangziDetailActivity detail = (ShangziDetailActivity) click(rows, 0);
		assertEquals(mark + "第9条", text(detail, R.id.tv_miaoshu));
		// The detail title is the author's nickname.
		assertEquals("作者", text(detail, R.id.title));
	}

	/** Job 18: my posts with new comments; the 消息 tab's badge and the 商志 tab's badge show their count and clear once read. */
	@Test
	public void messagesBadgesClearWhenRead() throws Exception {
		String[] me = newAccount("我");
		String[] other = newAccount("路人");
		String post = publish(me[1], "我的一条", "");
		// An uncommented post is excluded from the messages list, which must therefore hold only
		// the commented one.
		publish(me[1], "没人评论", "");
		comment(other[1], post, "沙发");
		MainActivity main = login(me[0]);
		TextView tabBadge = (TextView) main.findViewById(R.id.tv_shangzi_num);
		assertTrue(tabBadge.isShown());
		// The tab badge counts the unread comments before the tab is opened.
		assertEquals("1", tabBadge.getText().toString());

		Fragment messages = openShangzi(main, 1);
		// Switches the tab to its messages page, which has its own badge.
		main.findViewById(R.id.view_message).performClick();
		Host.follow();
		TextView messageBadge = (TextView) main.findViewById(R.id.tv_message_num);
		assertEquals(View.VISIBLE, messageBadge.getVisibility());
		assertEquals("1", messageBadge.getText().toString());
		ListView rows = list(messages).getRefreshableView();
		ShangziAdapter posts = adapter(rows);
		assertEquals(1, posts.getCount());
		assertEquals("我的一条", ((PublishInfo) posts.getItem(0)).getDescription());

		ShangziDetailActivity detail = (ShangziDetailActivity) click(rows, 0);
		// Opening the post loads its one comment, which marks it read.
		assertTrue(Host.waitFor(() -> ((ListView) detail.findViewById(R.id.commentlistview)).getCount() == 1));
		detail.findViewById(R.id.iv_left).performClick();
		assertTrue(Host.back() instanceof MainActivity);
		// Back on the main screen, the read post has left the messages list.
		assertEquals(0, posts.getCount());
		// (the push of that comment may come in late: it reloads the lists, which agree)
		assertTrue(Host.waitFor(() -> messageBadge.getVisibility() == View.GONE && tabBadge.getVisibility() == View.GONE));
	}

	/** Job 18 after job 27: my post read first from 我的参与; the 商志 tab then opens without that message. */
	@Test
	public void postReadFromMyParticipationLeavesNoMessage() throws Exception {
		String[] me = newAccount("我");
		comment(newAccount("路人")[1], publish(me[1], "别处看过", ""), "沙发");
		MainActivity main = login(me[0]);
		// Opens my participation, where the commented post is listed.
		main.findViewById(R.id.mypartake).performClick();
		ListView mine = ((PullToRefreshListView) Host.follow().findViewById(R.id.pulllv_mypublish)).getRefreshableView();
		assertTrue(Host.waitFor(() -> adapterCount(mine) == 1));
		ShangziDetailActivity detail = (ShangziDetailActivity) click(mine, 0);
		assertTrue(Host.waitFor(() -> ((ListView) detail.findViewById(R.id.commentlistview)).getCount() == 1));
		// The first back closes the details; the second closes the participation screen.
		detail.onBackPressed();
		Host.back().onBackPressed();
		assertTrue(Host.back() instanceof MainActivity);
		// The post was already read elsewhere, so the messages page and the tab badge show
		// nothing.
		assertEquals(0, adapterCount(list(openShangzi(main, 1)).getRefreshableView()));
		assertEquals(View.GONE, main.findViewById(R.id.tv_shangzi_num).getVisibility());
	}

	/** Job 19: a post's details: the author, text, images, and its comments 8 a page (pull up for more). */
	@Test
	public void postDetailsWithPagedComments() throws Exception {
		String[] author = newAccount("作者");
		String[] other = newAccount("路人");
		// The images field is a JSON object whose uploads array lists two server-relative paths.
		String post = publish(author[1], "两张图", "{\"uploads\":[\"/img/post/911_1.png\",\"/img/post/911_2.png\"]}");
		// Nine comments, one more than a page, newest first.
		for (int i = 1; i <= 9; i++) {
			comment(other[1], post, "评论" + i);
		}
		ShangziDetailActivity detail = openDetail(newAccount("读者"), author[1], post);
		ListView comments = (ListView) detail.findViewById(R.id.commentlistview);
		assertTrue(Host.waitFor(() -> comments.getCount() == 8));
		// Row 0 is the last comment made.
		assertEquals("评论9", ((Comment) comments.getItemAtPosition(0)).getContent());
		assertEquals("作者", text(detail, R.id.title));
		assertEquals("两张图", text(detail, R.id.tv_miaoshu));
		ViewGroup images = (ViewGroup) detail.findViewById(R.id.layout_imgs);
		// The first image row holds both pictures.
		assertEquals(2, ((ViewGroup) images.getChildAt(0)).getChildCount());

		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) detail.findViewById(R.id.sv_content);
		// Pulling up at the end of the scroll view loads the one remaining comment after the first
		// 8.
		pull(scroll, false);
		assertTrue(Host.waitFor(() -> comments.getCount() == 9));
		assertEquals("评论1", ((Comment) comments.getItemAtPosition(8)).getContent());
	}

	/** Job 20: an empty comment is refused; a comment is sent and listed; tapping a comment puts the reply prefix in front. */
	@Test
	public void commentAndReply() throws Exception {
		String[] author = newAccount("作者");
		String post = publish(author[1], "求推荐", "");
		comment(newAccount("路人")[1], post, "老街米粉");
		ShangziDetailActivity detail = openDetail(newAccount("读者"), author[1], post);
		ListView comments = (ListView) detail.findViewById(R.id.commentlistview);
		assertTrue(Host.waitFor(() -> comments.getCount() == 1));
		EditText edit = (EditText) detail.findViewById(R.id.comment_ed);

		// Only spaces count as empty, so the content is trimmed before the check.
		edit.setText("   ");
		detail.findViewById(R.id.send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		edit.setText("橘洲烧烤");
		detail.findViewById(R.id.send).performClick();
		// The sent comment is added to the top of the list.
		assertTrue(Host.waitFor(() -> comments.getCount() == 2));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("橘洲烧烤", ((Comment) comments.getItemAtPosition(0)).getContent());
		// The field is cleared after a successful send.
		assertEquals("", edit.getText().toString());

		// Row 1 is the other user's comment, since the reader's own comment is now row 0.
		comments.performItemClick(comments.getChildAt(1), 1, comments.getItemIdAtPosition(1));
		assertEquals("回复 路人：", edit.getText().toString());
		// The cursor sits after the prefix, so the reply text follows it.
		edit.getText().insert(edit.getSelectionStart(), "同意");
		detail.findViewById(R.id.send).performClick();
		assertTrue(Host.waitFor(() -> comments.getCount() == 3));
		// The prefix is sent as part of the comment text.
		assertEquals("回复 路人：同意", ((Comment) comments.getItemAtPosition(0)).getContent());

		// the cursor back inside the prefix (its last character deleted) drops the whole prefix
		comments.performItemClick(comments.getChildAt(2), 2, comments.getItemIdAtPosition(2));
		edit.getText().insert(edit.getSelectionStart(), "好");
		edit.setSelection(6);
		edit.getText().delete(5, 6);
		assertEquals("好", edit.getText().toString());
	}

	/** Job 21: publish from the 商志 tab with images from the camera and the gallery, nine at most; a long press removes one. */
	@Test
	public void publishWithImages() throws Exception {
		MainActivity main = login(newAccount("摄影")[0]);
		Fragment feed = openShangzi(main, 0);
		// The right title button on the main screen opens the publish screen.
		main.findViewById(R.id.tv_right).performClick();
		PublishActivity publish = (PublishActivity) Host.follow();
		ViewGroup images = (ViewGroup) publish.findViewById(R.id.imgs_layout);
		View add = publish.findViewById(R.id.iv_add);

		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A blank 64×48 PNG serves as both the gallery pick and every camera shot.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		// Host.gallery gives a content Uri for that file, which the pick result can carry.
		Uri pickedUri = Host.gallery(picked);
		popupChoice(publish, add, R.id.tv_gallery);
		// Host.external records intents sent outside the app; the newest one is the gallery pick
		// the popup just sent.
		Intent pick = Host.external.remove(Host.external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image comes back as the result's data Uri.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedUri));
		for (int i = 0; i < 8; i++) {
			popupChoice(publish, add, R.id.tv_photograph);
			Intent camera = Host.external.remove(Host.external.size() - 1);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera is expected to write into EXTRA_OUTPUT, so the PNG's bytes go there
			// before the result, which carries no data.
			try (java.io.OutputStream photo = publish.getContentResolver().openOutputStream(output)) {
				Files.copy(picked.toPath(), photo);
			}
			shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		}
		// One picked and eight taken make nine images, plus the add button, for 10 children.
		assertEquals(10, images.getChildCount());
		// The add button hides at nine images.
		assertEquals(View.GONE, add.getVisibility());

		// Removing index 0 shifts the others down, so index 7 is then the last image. Eight
		// children remain: seven images plus the add button, shown again.
		for (int index : new int[] { 0, 7 }) {
			images.getChildAt(index).performLongClick();
			latestPopup().getContentView().findViewById(R.id.tv_outlogin).performClick();
		}
		assertEquals(8, images.getChildCount());
		assertEquals(View.VISIBLE, add.getVisibility());

		publish.findViewById(R.id.iv_right).performClick();
		// With no text the post is refused, whatever images it has.
		assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
		String text = "橘子洲夜景" + new Random().nextInt(100000);
		((EditText) publish.findViewById(R.id.et_contentStr)).setText(text);
		publish.findViewById(R.id.iv_right).performClick();
		assertTrue(Host.waitFor(publish::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		Host.back();
		ShangziAdapter posts = adapter(list(feed).getRefreshableView());
		assertTrue(Host.waitFor(() -> posts.getCount() > 0 && text.equals(((PublishInfo) posts.getItem(0)).getDescription())));
		List<String> served = ((PublishInfo) posts.getItem(0)).getImages();
		// The server keeps all seven remaining images.
		assertEquals(7, served.size());
		// Mode 2 asks for a 100×100 square thumbnail of the first image, and the server must
		// answer 200.
		URL url = new URL(ImageUtils.getSizedImageUrl(served.get(0), 100, 100, 2));
		assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
	}

	/** Job 22: tapping a post's image pages through its images full screen by swipes, zoomable; another page resets the zoom. */
	@Test
	public void bigImagesPageAndZoom() throws Exception {
		String[] author = newAccount("作者");
		// Three images, so the viewer has pages 0–2.
		String post = publish(author[1], "三张图", "{\"uploads\":[\"/img/post/911_1.png\",\"/img/post/911_2.png\",\"/img/post/912_1.png\"]}");
		// the start notes the screen's size, which the big images are fitted to
		Host.start();
		ShangziDetailActivity detail = openDetail(newAccount("读者"), author[1], post);
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.layout_imgs)).getChildAt(0)).getChildAt(1).performClick();
		BigImgBrowse browse = (BigImgBrowse) Host.follow();
		ViewPager pager = (ViewPager) browse.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The bitmap loads asynchronously, and the fitted scale is only meaningful after it
		// arrives.
		assertTrue(Host.waitFor(() -> browse.currentImage != null && browse.currentImage.bitmap != null));
		ZoomImageView image = browse.currentImage;
		float fitted = scale(image);

		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100));
		// The action is shifted by the pointer index, so the second finger goes down as pointer 1.
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		// The fingers were 100 px apart (100 to 200) and are now 300 px apart (50 to 350), so the
		// pinch scales the image by 3.
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 50, 350));
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 350));
		pager.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 50));
		assertEquals(3 * fitted, scale(image), 0.01f);

		// the zoomed image pans to its edge, then the pager takes the swipe
		swipe(pager, 250, 50);
		assertEquals(2, browse.currentIndex);
		// Leaving a page resets the old image to its fitted scale.
		assertEquals(fitted, scale(image), 0.01f);
		assertTrue(Host.waitFor(() -> browse.currentImage.bitmap != null));
		// A rightward swipe returns to page 1.
		swipe(pager, 50, 250);
		assertEquals(1, browse.currentIndex);
		assertEquals(1, pager.getCurrentItem());
	}

	/** Job 32: with the push service running, another user's comment on my post notifies me and raises the badge; a tap opens the app. */
	@Test
	public void pushNotifiesAndRaisesBadge() throws Exception {
		String[] me = newAccount("我");
		String post = publish(me[1], "等评论", "");
		MainActivity main = login(me[0]);
		TextView tabBadge = (TextView) main.findViewById(R.id.tv_shangzi_num);
		// Nothing is unread before another user comments.
		assertEquals(View.GONE, tabBadge.getVisibility());
		ListView messages = list(openShangzi(main, 1)).getRefreshableView();
		assertEquals(0, adapterCount(messages));

		comment(newAccount("路人")[1], post, "来了");
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push both posts a notification and reloads the messages list, so the test waits
		// until both have happened.
		assertTrue(Host.waitFor(() -> shadowOf(notifications).size() == 1 && adapterCount(messages) == 1));
		assertEquals("1", tabBadge.getText().toString());
		assertEquals("1", text(main, R.id.tv_message_num));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("路人评论了你的商志", shadowOf(notification).getContentText().toString());

		// The notification's intent opens the splash activity.
		notification.contentIntent.send();
		assertTrue(Host.follow() instanceof StartActivity2);
	}

	/** Job 35: the comment count of a post in the feed opens its comments screen; my own post's new comments are read there. */
	@Test
	public void commentsScreenFromTheFeed() throws Exception {
		String[] me = newAccount("我");
		String post = publish(me[1], "看评论", "");
		comment(newAccount("路人")[1], post, "第一");
		MainActivity main = login(me[0]);
		TextView tabBadge = (TextView) main.findViewById(R.id.tv_shangzi_num);
		// The badge already shows the comment made before login.
		assertTrue(tabBadge.isShown());
		Fragment feed = openShangzi(main, 0);
		ListView rows = list(feed).getRefreshableView();
		ShangziAdapter posts = adapter(rows);
		int i = 0;
		// Finds the post by its id, since the feed also holds other users' posts.
		while (!post.equals(((PublishInfo) posts.getItem(i)).getPublishId())) {
			i++;
		}
		// A freshly built row for that position, so its new-comment flag can be read without
		// scrolling.
		View row = posts.getView(i, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_newcommend).getVisibility());
		// The comment count on the row opens the comments screen, not the details.
		row.findViewById(R.id.comment_view).performClick();
		PublishCommendActivity comments = (PublishCommendActivity) Host.follow();
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.shop_comment)).getRefreshableView();
		assertTrue(Host.waitFor(() -> adapterCount(list) == 1));

		((EditText) comments.findViewById(R.id.comment_ed)).setText("谢谢");
		comments.findViewById(R.id.send).performClick();
		assertTrue(Host.waitFor(() -> adapterCount(list) == 2));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// a tap on a comment puts its writer's name in front, and typing goes on after it
		EditText edit = (EditText) comments.findViewById(R.id.comment_ed);
		// Header views come first, so this is the position of the first comment.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
		edit.getText().insert(edit.getSelectionStart(), "好");
		// The failure message is the actual text, so a wrong prefix shows in the report.
		assertTrue(edit.getText().toString(), edit.getText().toString().matches("回复 .+：好"));
		comments.findViewById(R.id.iv_left).performClick();
		assertTrue(Host.back() instanceof MainActivity);
		// Reading the comments there clears the tab badge once back on the main screen.
		assertTrue(Host.waitFor(() -> tabBadge.getVisibility() == View.GONE));
	}

	// ---- the user's side: an account, logged in, on the 商志 tab

	/** Logs in as a phone does at start (saved credentials, auto-login) and dismisses the update offer if it shows. */
	static MainActivity login(String phone) throws Exception {
		// Same path as a phone's later start: saved credentials, then auto-login.
		Host.saveLogin(phone);
		Host.start();
		// the auto-login's reply starts the main screen
		assertTrue(Host.waitFor(() -> {
			try {
				return Host.follow() instanceof MainActivity;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		MainActivity main = (MainActivity) Host.top();
		// An update offer may or may not appear; when waitFor gives false there is nothing to
		// dismiss.
		if (Host.waitFor(() -> ShadowDialog.getLatestDialog() != null)) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		return main;
	}

	/** Taps the bottom tab 商志 and answers its page 0 (动态) or 1 (消息) once that list has loaded. */
	static Fragment openShangzi(MainActivity main, int page) throws Exception {
		// The tab switches on the click, and follow settles whatever that started.
		main.findViewById(R.id.menu_shangzi).performClick();
		Host.follow();
		// The tag is the one FragmentPagerAdapter gives each page, built from the pager's id and
		// the page index.
		Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		View loading = fragment.getView().findViewById(R.id.loadView).findViewById(R.id.iv_loading);
		// The loading indicator hides once the list's first reply has been shown.
		assertTrue(Host.waitFor(() -> !loading.isShown()));
		return fragment;
	}

	/** A finger pulls the list down from its top, or up from its end, and lets go. */
	static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
		View inner = view.getRefreshableView();
		if (inner instanceof ListView) {
			ListView list = (ListView) inner;
			// A pull only starts at the list's edge, so the list first jumps to row 0 or to the
			// last data row before the footers.
			list.setSelection(down ? 0 : list.getCount() - 1 - list.getFooterViewsCount());
		} else {
			// Views that are not lists are scrolled to a large y so that they rest at their end.
			inner.scrollTo(0, down ? 0 : 100000);
		}
		Host.idleFor(100);
		// Fifteen moves of 40 px carry the finger 600 px from the centre, down for a reload or up
		// to load more; at y 400 that ends at 1000 or -200.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 40 : -40;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
		// Releasing starts the load; follow settles what it started, and the callers then wait for
		// the rows.
		Host.follow();
	}

	/** The post as the feed hands it to its details (the author's list, parsed by the app), opened by a logged-in reader. */
	static ShangziDetailActivity openDetail(String[] reader, String authorUid, String publishId) throws Exception {
		// The author's posts come from the same list call the app uses, with type "28" as in
		// publish.
		JSONObject list = Host.succeed("myPublishData", "uid", authorUid, "type", "28");
		PublishInfo info = null;
		// ResponseParser turns the reply into the PublishInfo objects the feed would pass on; info
		// stays null if the id is absent.
		for (Object item : ResponseParser.parseFeeds(list.toString())) {
			if (((PublishInfo) item).getPublishId().equals(publishId)) {
				info = (PublishInfo) item;
			}
		}
		// The reader counts as logged in without going through the login screens.
		MyApplication.getInstance().setLoggedIn(true);
		MyApplication.getInstance().getUserInfo().setUserId(reader[1]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangziDetailActivity.class);
		intent.putExtra("publishInfo", info);
		// Marks the PublishInfo as complete, so the details screen is given the full post.
		intent.putExtra("isInfoCompletely", true);
		return (ShangziDetailActivity) Host.open(ShangziDetailActivity.class, intent);
	}

	static PullToRefreshListView list(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.pulllv_shangzi);
	}

	static ShangziAdapter adapter(ListView rows) {
		// Lists with header or footer views wrap their adapter, so the app's adapter is unwrapped;
		// the cast fails on an unwrapped list.
		return (ShangziAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	static int adapterCount(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps row i of the list (rows after its header views), as a finger does, and follows what it opens. */
	static Activity click(ListView rows, int i) throws Exception {
		// i counts data rows; the header count converts it to a list position.
		int position = rows.getHeaderViewsCount() + i;
		// The row view is built fresh from the adapter, so a row that is off screen can be tapped
		// too.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
		return Host.follow();
	}

	/** Taps the add button, then a choice of its popup (拍照 / 相册). */
	static void popupChoice(Activity activity, View add, int choice) throws Exception {
		add.performClick();
		latestPopup().getContentView().findViewById(choice).performClick();
		Host.follow();
	}

	static float scale(ZoomImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X of the image matrix is the horizontal scale; zoom here keeps both axes equal.
		return values[Matrix.MSCALE_X];
	}

	/** One finger drawn across the pager, as a user swipes, and the page's scroll let run. */
	static void swipe(View pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves; from 250 to 50 each step is -20 px, 10 ms apart.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		// A full second lets the pager finish settling on its page.
		Host.idleFor(1000);
	}

	/** One or two fingers on the screen: the first at (160, 200), the second 0..y2 px below it. */
	static MotionEvent touch(long t, int action, float y1, float... y2) {
		// Each value in y2 adds a finger, though every extra finger takes y2[0].
		int count = 1 + y2.length;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160;
			// All fingers share x = 160, so their distance is just the difference in y; (100, 200)
			// gives 100 px.
			coords[i].y = i == 0 ? y1 : y2[0];
		}
		// The trailing arguments are no meta or button state, precision 1, and zero device id,
		// edge flags, source and flags.
		return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// ---- the other users: through the app's ApiClient, against the stub server

	/** A fresh account (phone, uid) with password 123456: send code, verify it, register. */
	static String[] newAccount(String nickname) throws Exception {
		return Host.newAccount(nickname, "123456");
	}

	static String publish(String uid, String text, String images) throws Exception {
		// Publishes as the given user directly on the server and returns the new post's id from
		// the reply.
		return Host.succeed("addPublish", "uid", uid, "type", "28", "description", text, "images", images).getString("publishid");
	}

	static void comment(String uid, String publishId, String message) throws Exception {
		// Comments as the given user directly on the server, with no screen involved.
		Host.succeed("sendPublishCommend", "publishid", publishId, "uid", uid, "message", message);
	}
}
