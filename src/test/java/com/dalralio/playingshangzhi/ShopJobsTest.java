/*
 * Drives the main screen, its categories and the shops' lists, details, favourites, sharing and
 * comments as a user would, starting from the launcher. The first-run flag is set first, so the
 * introduction is skipped. Steps are clicks and touches, and Host.follow() and Host.back() move to
 * the activity just opened or back to the one underneath. until() runs the paused main looper in
 * 20 ms slices while Host.waitFor polls, which lets animations and server replies land. Login and
 * register helpers work on the screens the app itself opened, so they must be called right after
 * the step that opened them.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalralio.playingshangzhi.Host.latestPopup;
import static com.dalralio.playingshangzhi.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.AboutUs;
import com.dalralio.playingshangzhi.activity.CollectionActivity;
import com.dalralio.playingshangzhi.activity.FeedBackActivity;
import com.dalralio.playingshangzhi.activity.LoginActivity;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.MyParticipation;
import com.dalralio.playingshangzhi.activity.RegisterActivity;
import com.dalralio.playingshangzhi.activity.ShopCommentActivity;
import com.dalralio.playingshangzhi.activity.ShopDetailsActivity;
import com.dalralio.playingshangzhi.activity.ShopTypeActivity;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Issue 12: the main screen and the shops (inventory jobs 8-16), each run as a user runs it, from the launcher,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@Test
	public void mainScreenTabsLoginGateAndLeftMenu() throws Exception {
		Activity main = startMain();
		// At start the home label has the main color and its icon is the selected drawable.
		assertTab(main, R.id.tv_lifthome, R.id.iv_lifthome, R.drawable.bar_icon_sp_2);
		// logged out, the two tabs that need a login ask for it and the home tab stays
		for (int tab : new int[] { R.id.menu_shangzi, R.id.menu_setting }) {
			main.findViewById(tab).performClick();
			PopupWindow popup = latestPopup();
			assertEquals("登录", ((TextView) popup.getContentView().findViewById(R.id.tv_photograph)).getText().toString());
			assertEquals("注册", ((TextView) popup.getContentView().findViewById(R.id.tv_gallery)).getText().toString());
			popup.getContentView().findViewById(R.id.tv_cancel).performClick();
			assertFalse(popup.isShowing());
			assertTab(main, R.id.tv_lifthome, R.id.iv_lifthome, R.drawable.bar_icon_sp_2);
		}
		// the top bar's left icon opens and closes the menu
		View menuRow = main.findViewById(R.id.feedback);
		main.findViewById(R.id.iv_left).performClick();
		// isShown is used because the menu rows stay in the layout; they count as shown only while
		// the menu is open.
		assertTrue(menuRow.isShown());
		main.findViewById(R.id.iv_left).performClick();
		assertFalse(menuRow.isShown());
		// logged out, my collection asks for the login too; the menu's login logs in
		main.findViewById(R.id.iv_left).performClick();
		main.findViewById(R.id.mycollection).performClick();
		// Tapping my collection while logged out closes the menu, then shows the login popup,
		// which is cancelled here.
		assertFalse(menuRow.isShown());
		latestPopup().getContentView().findViewById(R.id.tv_cancel).performClick();
		main.findViewById(R.id.iv_left).performClick();
		main.findViewById(R.id.logintv).performClick();
		// Logs in as 13900000001 on the screen the menu's login opened. The header then shows that
		// account's nickname, and the login row hides.
		logIn("13900000001");
		assertEquals("商志小编", ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertFalse(main.findViewById(R.id.loginlayout).isShown());

		main.findViewById(R.id.menu_shangzi).performClick();
		assertTab(main, R.id.tv_shangzi, R.id.iv_shangzi, R.drawable.bar_icon_qz_2);
		// The top bar's right button changes its text with the tab.
		assertEquals("发布", ((TextView) main.findViewById(R.id.tv_right)).getText().toString());
		main.findViewById(R.id.menu_setting).performClick();
		assertTab(main, R.id.tv_setting, R.id.iv_setting, R.drawable.bar_icon_sz_2);
		assertEquals("保存", ((TextView) main.findViewById(R.id.tv_right)).getText().toString());
		main.findViewById(R.id.menu_lifthome).performClick();
		assertTab(main, R.id.tv_lifthome, R.id.iv_lifthome, R.drawable.bar_icon_sp_2);

		// rows and pages are parallel arrays. Each menu row must open the page at the same index
		// and close the menu, and main must be on top again once the page finishes.
		int[] rows = { R.id.mypartake, R.id.mycollection, R.id.feedback, R.id.contact };
		Class<?>[] pages = { MyParticipation.class, CollectionActivity.class, FeedBackActivity.class, AboutUs.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(R.id.iv_left).performClick();
			main.findViewById(rows[i]).performClick();
			Activity page = Host.follow();
			assertEquals(pages[i], page.getClass());
			assertFalse(menuRow.isShown());
			page.finish();
			assertEquals(main, Host.back());
		}

		// turned, the screen is made again from its saved pages: each page shows, and the old banners tick no more
		FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
		main.findViewById(R.id.menu_shangzi).performClick();
		// ShangZiFragment keeps its pages in a private list field named fragments, read by
		// reflection. Its first page holds the feed and a banner of its own.
		Fragment feed = (Fragment) ((List<?>) ReflectionHelpers.getField(fragments.findFragmentByTag("ShangZiFragment"), "fragments")).get(0);
		assertTrue(until(() -> ((ViewPager) feed.getView().findViewById(R.id.head_pager)).getAdapter().getCount() > 0));
		// Both banner handlers are taken before recreate, so the check below is on the old
		// instances and shows their message 1 was removed when they were torn down.
		Handler[] banners = { ReflectionHelpers.getField(fragments.findFragmentByTag("LiftHomeFragment"), "handler"),
				ReflectionHelpers.getField(feed, "handler") };
		// Host.activities holds the controllers of the started activities. The one owning main is
		// recreated, as a rotation would.
		ActivityController<?> screen = Host.activities.stream().filter(c -> c.get() == main).findFirst().get();
		screen.recreate();
		Activity turned = screen.get();
		assertFalse(banners[0].hasMessages(1) || banners[1].hasMessages(1));
		ViewGroup grid = turned.findViewById(R.id.gv_shopclassify);
		// The new screen's grid fills with the five categories again once they load.
		assertTrue(until(() -> shownTexts(grid, R.id.item_name).size() == 5));
		turned.findViewById(R.id.menu_shangzi).performClick();
		fragments = ((FragmentActivity) turned).getSupportFragmentManager();
		// A fragment pager adapter tags its pages android:switcher:<pager id>:<position>, so this
		// is the page restored at position 0. It must be the same object as the one the parent
		// fragment's list holds.
		Fragment shown = fragments.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// the page shown is the one its tab works on
		assertEquals(shown, ((List<?>) ReflectionHelpers.getField(fragments.findFragmentByTag("ShangZiFragment"), "fragments")).get(0));
		ListView posts = ((PullToRefreshBase<ListView>) shown.getView().findViewById(R.id.pulllv_shangzi)).getRefreshableView();
		assertTrue(until(() -> posts.isShown() && posts.getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount()));
		turned.findViewById(R.id.menu_setting).performClick();
		// The settings tab of the new screen fills its name field with the logged-in nickname
		// again.
		assertTrue(until(() -> "商志小编".equals(((EditText) turned.findViewById(R.id.name)).getText().toString())));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		Activity main = startMain();
		// null means no exit happened: the first Back only shows the toast.
		assertEquals(null, back(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// the app reads the wall clock
		Thread.sleep(2100);
		ShadowToast.reset();
		assertEquals(null, back(main));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second Back within two seconds calls System.exit(0), which back() catches. main is
		// not finishing, so the exit alone ends the app.
		assertEquals(Integer.valueOf(0), back(main));
		assertFalse(main.isFinishing());
	}

	@Test
	public void homeShowsAdsAndCategoriesAndPullReloads() throws Exception {
		Activity main = startMain();
		ViewGroup grid = main.findViewById(R.id.gv_shopclassify);
		assertEquals(Arrays.asList("美食", "娱乐", "购物", "住宿", "丽人"), shownTexts(grid, R.id.item_name));
		// the empty cell that fills the last row opens nothing
		View filler = grid.getChildAt(5);
		assertFalse(filler.findViewById(R.id.item_name).isShown());
		((android.widget.AdapterView<?>) grid).performItemClick(filler, 5, 5);
		// The filler at position 5 starts nothing, so follow() still answers main.
		assertEquals(main, Host.follow());

		ViewPager pager = pager(main);
		assertEquals(3, pager.getAdapter().getCount());
		// Each 5000 ms of idling moves the banner one page and wraps after the last: 0, 1, 2, then
		// 0 again. The white dot tracks the current page.
		for (int page : new int[] { 0, 1, 2, 0 }) {
			assertEquals(page, pager.getCurrentItem());
			assertEquals(page, selectedDot(main));
			Host.idleFor(5000);
		}

		PullToRefreshBase<?> scroll = main.findViewById(R.id.sv_content);
		assertTrue(pull(scroll, true));
		// only the categories' reply ends the refresh
		assertTrue(until(() -> !scroll.isRefreshing()));
		assertEquals(Arrays.asList("美食", "娱乐", "购物", "住宿", "丽人"), shownTexts(grid, R.id.item_name));
		assertEquals(3, pager.getAdapter().getCount());

		// without a network a pull ends at once, with the toast
		Host.network(false);
		pull(scroll, true);
		assertFalse(scroll.isRefreshing());
		assertEquals(main.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
		Host.network(true);
		// ads that come back unreadable: the banner and its dots are emptied
		try (AutoCloseable broken = Host.garble("getnews")) {
			assertTrue(pull(scroll, true));
			assertTrue(until(() -> !scroll.isRefreshing()));
			Host.idleFor(6000);
		}
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.pointlayout)).getChildCount());
		// the empty cell, handed back for a category, shows it
		View cell = ((android.widget.AdapterView<?>) grid).getAdapter().getView(0, filler, grid);
		assertTrue(cell.findViewById(R.id.item_name).getVisibility() == View.VISIBLE
				&& cell.findViewById(R.id.item_img).getVisibility() == View.VISIBLE);
	}

	@Test
	public void adOpensItsShop() throws Exception {
		Activity main = startMain();
		// After 5000 ms the banner is on page 1, the second ad.
		Host.idleFor(5000);
		ViewPager pager = pager(main);
		assertEquals(1, pager.getCurrentItem());
		// currentPage picks the child laid out at the current page's offset, because a child's
		// index need not match its page position.
		currentPage(pager).performClick();
		Activity details = Host.follow();
		assertEquals(ShopDetailsActivity.class, details.getClass());
		TextView name = details.findViewById(R.id.shopname);
		assertTrue(until(() -> name.length() > 0));
		// the home ads come newest first: the second is the cinema's
		assertEquals("星光影城", name.getText().toString());
	}

	@Test
	public void categoryShowsItsShopsPageByPage() throws Exception {
		Activity main = startMain();
		// Clearing the memory cache makes the logo checks below depend only on images this screen
		// loads.
		ImageLoader.getInstance().clearMemoryCache();
		Activity shops = openCategory(main, "美食");
		assertEquals("美食", ((TextView) shops.findViewById(R.id.tv_tital)).getText().toString());
		ListView list = ((PullToRefreshBase<ListView>) shops.findViewById(R.id.shop_refresh)).getRefreshableView();
		assertEquals(Arrays.asList("湘江鱼馆", "老街米粉", "橘洲烧烤"), shownTexts(list, R.id.shop_name));
		assertEquals(Arrays.asList("招牌剁椒鱼头，二十年老店。", "早餐米粉，汤底每日现熬。", "夜宵烧烤，江边露天座位。"),
				shownTexts(list, R.id.shop_info));
		assertEquals(Arrays.asList("3", "2", "2"), shownTexts(list, R.id.tv_level));
		// each row shows its own shop's logo
		int width = shops.getResources().getDimensionPixelOffset(R.dimen.shoptype_item_shopimg_w);
		int height = shops.getResources().getDimensionPixelOffset(R.dimen.shoptype_item_shopimg_h);
		for (String shop : new String[] { "11", "12", "13" }) {
			String logo = ImageUtils.getSizedImageUrl("/img/shop/" + shop + "_logo.png", width, height, 2);
			assertTrue(until(() -> !MemoryCacheUtils.findCacheKeysForImageUri(logo, ImageLoader.getInstance().getMemoryCache()).isEmpty()));
		}
		// pull up asks for the rows after the last one: there are none, and the list keeps its three
		PullToRefreshBase<?> refresh = shops.findViewById(R.id.shop_refresh);
		assertTrue(pull(refresh, false));
		assertTrue(until(() -> !refresh.isRefreshing()));
		assertEquals("暂无更多店铺", ShadowToast.getTextOfLatestToast());
		assertEquals(3, shownTexts(list, R.id.shop_name).size());
		// pull down loads the first page again in place of the list
		ShadowToast.reset();
		assertTrue(pull(refresh, true));
		assertTrue(until(() -> !refresh.isRefreshing()));
		assertEquals(Arrays.asList("湘江鱼馆", "老街米粉", "橘洲烧烤"), shownTexts(list, R.id.shop_name));
		assertEquals(0, ShadowToast.shownToastCount());

		shops.finish();
		// Host.back() answers main once the list has finished. The empty category shows the
		// no-more toast and no rows.
		Activity empty = openCategory(Host.back(), "丽人");
		assertEquals("暂无更多店铺", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shownTexts(((PullToRefreshBase<ListView>) empty.findViewById(R.id.shop_refresh)).getRefreshableView(),
				R.id.shop_name).size());
	}

	@Test
	public void shopDetailsShowTheShopAndItsNewestComments() throws Exception {
		Activity details = openShop("美食", "湘江鱼馆");
		assertEquals("0731-88880011", text(details, R.id.phone));
		assertTrue(details.findViewById(R.id.view_toPhone).isShown());
		assertEquals("岳麓区麓山南路12号", text(details, R.id.adr));
		assertEquals("招牌剁椒鱼头，二十年老店。", text(details, R.id.info));
		ImageView image = details.findViewById(R.id.iv_classifyimg);
		// The image view starts on icon_default and changes once the shop picture has loaded.
		assertTrue(until(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.icon_default));
		ListView comments = details.findViewById(R.id.commentlistview);
		assertTrue(until(() -> comments.isShown() && comments.getChildCount() > 0));
		// Comments are listed newest first, the same two that the comments screen shows.
		assertEquals(Arrays.asList("商志小编", "吃货阿明"), shownTexts(comments, R.id.title));
		assertEquals(Arrays.asList("服务热情，环境干净。", "鱼头很嫩，就是要排队。"), shownTexts(comments, R.id.miaoshu));
		assertFalse(details.findViewById(R.id.emptycomment).isShown());

		details.finish();
		// Both the details and the category list are finished, to return to main for another
		// category.
		Host.back().finish();
		details = openShop(Host.back(), "住宿", "江景酒店");
		View none = details.findViewById(R.id.emptycomment);
		// A shop without comments shows the empty-comment view.
		assertTrue(until(none::isShown));
	}

	@Test
	public void callTheShop() throws Exception {
		Activity details = openShop("美食", "湘江鱼馆");
		details.findViewById(R.id.view_toPhone).performClick();
		Host.follow();
		// The dial intent goes to another app, so it is read from Host.external rather than
		// followed to an activity.
		Intent dial = Host.external.get(Host.external.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0731-88880011", dial.getDataString());
	}

	@Test
	public void favouriteAsksForLoginThenTheServerKeepsIt() throws Exception {
		Activity details = openShop("美食", "老街米粉");
		more(details, R.id.more_collect);
		// logged out: the login / register popup; a new user registers there and is logged in
		PopupWindow popup = latestPopup();
		// tv_gallery is this popup's register entry, as its text in the main-screen test shows.
		popup.getContentView().findViewById(R.id.tv_gallery).performClick();
		assertFalse(popup.isShowing());
		register();
		// After registering, the app is back on the details page it left.
		assertEquals(details, Host.top());
		more(details, R.id.more_collect);
		assertTrue(until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// a second time the server answers that it has it already
		more(details, R.id.more_collect);
		assertTrue(until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void shareToWechatMomentsAndSms() throws Exception {
		Activity details = openShop("美食", "湘江鱼馆");
		for (int target : new int[] { R.id.view_wechat, R.id.view_wechatmoments, R.id.view_shortmessage }) {
			// Toasts are reset for each target, so the count for SMS covers only its own round.
			ShadowToast.reset();
			more(details, R.id.more_share);
			PopupWindow share = latestPopup();
			assertTrue(share.isShowing());
			share.getContentView().findViewById(target).performClick();
			// follow() lets the share step start what it starts before the popup is checked.
			Host.follow();
			assertFalse(share.isShowing());
			// the share-done message: a toast, but none for SMS
			if (target == R.id.view_shortmessage) {
				assertEquals(0, ShadowToast.shownToastCount());
			} else {
				assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void shopCommentsReadPostAndReply() throws Exception {
		Activity details = openShop("美食", "湘江鱼馆");
		more(details, R.id.more_comment);
		Activity comments = Host.follow();
		assertEquals(ShopCommentActivity.class, comments.getClass());
		PullToRefreshBase<ListView> refresh = comments.findViewById(R.id.shop_comment);
		ListView list = refresh.getRefreshableView();
		// The comments come from the server, so the list is polled until its two texts show.
		assertTrue(until(() -> shownTexts(list, R.id.comment_text).size() == 2));
		assertEquals(Arrays.asList("服务热情，环境干净。", "鱼头很嫩，就是要排队。"), shownTexts(list, R.id.comment_text));
		// pull up reads the page after these two: it is empty and nothing repeats
		assertTrue(pull(refresh, false));
		assertTrue(until(() -> !refresh.isRefreshing()));
		// Still the same two writers after the empty next page, so nothing was appended twice.
		assertEquals(Arrays.asList("商志小编", "吃货阿明"), shownTexts(list, R.id.user_name));

		// posting is done on another shop, so this one keeps its two comments
		comments.finish();
		details.finish();
		Host.back().finish();
		more(openShop(Host.back(), "美食", "橘洲烧烤"), R.id.more_comment);
		comments = Host.follow();
		EditText input = comments.findViewById(R.id.comment_ed);
		View send = comments.findViewById(R.id.send);
		// Text of only spaces counts as empty and is refused by a toast.
		input.setText("   ");
		send.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		String first = "江边的风很舒服 " + new Random().nextInt(100000);
		input.setText(first);
		send.performClick();
		// Logged out, send opens the login popup, whose tv_photograph is the login entry. The
		// typed text stays in the input for the send after login.
		latestPopup().getContentView().findViewById(R.id.tv_photograph).performClick();
		logIn("13900000002");
		send.performClick();
		assertTrue(until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		ListView rows = ((PullToRefreshBase<ListView>) comments.findViewById(R.id.shop_comment)).getRefreshableView();
		// indexOf 0 means the new comment shows at the top; the input is then emptied.
		assertTrue(until(() -> shownTexts(rows, R.id.comment_text).indexOf(first) == 0));
		assertEquals("", input.getText().toString());

		// a reply: tapping the comment puts its writer's name in front of the input
		rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
		assertEquals("回复 吃货阿明：", input.getText().toString());
		// The cursor sits after the reply prefix, so the words go after it.
		input.getText().insert(input.getSelectionStart(), "同意");
		send.performClick();
		assertTrue(until(() -> shownTexts(rows, R.id.comment_text).indexOf("回复 吃货阿明：同意") == 0));
		assertEquals(first, shownTexts(rows, R.id.comment_text).get(1));
	}

	// ---- the user's steps

	/** Starts the app from its launcher (not for the first time, so without the introduction) and waits for home. */
	private static Activity startMain() throws Exception {
		// The notFirst key in the playingshangzhi preferences file is what skips the introduction,
		// and commit() writes it before the launcher starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("playingshangzhi", 0).edit().putString("notFirst", "true")
				.commit();
		Activity main = Host.start();
		assertEquals(MainActivity.class, main.getClass());
		ViewGroup grid = main.findViewById(R.id.gv_shopclassify);
		// the clock stands still meanwhile: the banner's five seconds start when its ads come
		assertTrue(Host.waitFor(() -> grid.getChildCount() > 0 && pager(main).getAdapter().getCount() > 0));
		// the update check (another job) may show its dialog over home
		Dialog update = ShadowDialog.getLatestDialog();
		if (update != null && update.isShowing()) {
			update.dismiss();
		}
		return main;
	}

	private static Activity openCategory(Activity main, String name) throws Exception {
		// Reset so the wait below sees only a toast from this category.
		ShadowToast.reset();
		ViewGroup grid = main.findViewById(R.id.gv_shopclassify);
		int position = shownTexts(grid, R.id.item_name).indexOf(name);
		((android.widget.AdapterView<?>) grid).performItemClick(grid.getChildAt(position), position, position);
		Activity shops = Host.follow();
		assertEquals(ShopTypeActivity.class, shops.getClass());
		// The wait ends on a toast, which an empty category shows, or on more than two adapter
		// items. The short idle then lets the rows lay out.
		assertTrue(until(() -> ShadowToast.shownToastCount() > 0
				|| ((ListView) ((PullToRefreshBase<?>) shops.findViewById(R.id.shop_refresh)).getRefreshableView()).getCount() > 2));
		Host.idleFor(100);
		return shops;
	}

	private static Activity openShop(String category, String shop) throws Exception {
		return openShop(startMain(), category, shop);
	}

	/** Opens a shop from its category's list and waits for its details. */
	private static Activity openShop(Activity main, String category, String shop) throws Exception {
		ListView list = ((PullToRefreshBase<ListView>) openCategory(main, category).findViewById(R.id.shop_refresh))
				.getRefreshableView();
		// shownTexts counts only children with a shown shop_name, so adding the header count gives
		// the child and adapter position.
		int row = shownTexts(list, R.id.shop_name).indexOf(shop) + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Activity details = Host.follow();
		assertEquals(ShopDetailsActivity.class, details.getClass());
		assertTrue(until(() -> shop.equals(text(details, R.id.shopname))));
		return details;
	}

	/** The details' "more" drop-down, then one of its items. */
	private static void more(Activity details, int item) {
		// iv_right opens the drop-down from which the item is picked.
		details.findViewById(R.id.iv_right).performClick();
		PopupWindow more = latestPopup();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(item).performClick();
	}

	/** On the login screen that the app opened: the starting user's phone and password. */
	private static void logIn(String phone) throws Exception {
		// The starting users share the password 123456. Once the login screen finishes,
		// Host.back() returns to the screen under it.
		Activity login = Host.follow();
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.ed_user)).setText(phone);
		((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
		login.findViewById(R.id.logintv).performClick();
		assertTrue(until(login::isFinishing));
		Host.back();
	}

	/** On the register screen that the app opened: a new phone, its SMS code, a name and a password. */
	private static void register() throws Exception {
		// Three screens in turn: the phone, the SMS code that Host.smsCode reads for that phone,
		// then the nickname and the password twice. Each must finish before the next one is
		// followed.
		Activity register = Host.follow();
		assertEquals(RegisterActivity.class, register.getClass());
		String phone = Host.freshPhone();
		((EditText) register.findViewById(R.id.ed_phone)).setText(phone);
		register.findViewById(R.id.next).performClick();
		assertTrue(until(register::isFinishing));
		Activity verify = Host.follow();
		((EditText) verify.findViewById(R.id.ed_verification_code)).setText(Host.smsCode(phone));
		verify.findViewById(R.id.next).performClick();
		assertTrue(until(verify::isFinishing));
		Activity account = Host.follow();
		((EditText) account.findViewById(R.id.nickname)).setText("新店友");
		((EditText) account.findViewById(R.id.ed_pwd)).setText("654321");
		((EditText) account.findViewById(R.id.ed_pwd_agin)).setText("654321");
		account.findViewById(R.id.post).performClick();
		assertTrue(until(account::isFinishing));
		Host.back();
	}

	/** Presses and releases Back; answers the status of a System.exit it led to, caught here, or null. */
	private static Integer back(Activity activity) {
		// A SecurityManager that permits everything but exit turns System.exit into an Exit
		// exception carrying the status. It is removed in the finally block so that later code
		// runs with none.
		class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			// Down then up, a whole key press; the app's back handling may act on either event.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return null;
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** A finger drags the view down (from its top) or up (at its end) and lets go; answers whether it refreshes then. */
	private static boolean pull(PullToRefreshBase<?> view, boolean down) {
		// Drags from mid-height 20 px per step for 20 steps, 400 px down or up, 10 ms apart, and
		// releases at 300 ms. isRefreshing is read at release, before the 500 ms idle lets a reply
		// end it.
		float x = view.getWidth() / 2f;
		float from = view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
		float y = from;
		for (int i = 1; i <= 20; i++) {
			y = from + (down ? 20 : -20) * i;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y, 0));
		boolean refreshing = view.isRefreshing();
		Host.idleFor(500);
		return refreshing;
	}

	/** Lets the screen run (its animations, and the server's replies) until the condition holds, ten seconds at most. */
	private static boolean until(BooleanSupplier condition) throws Exception {
		// Each poll first runs 20 ms of the paused clock, so time moves only while waiting.
		return Host.waitFor(() -> {
			Host.idleFor(20);
			return condition.getAsBoolean();
		});
	}

	// ---- what the screen shows

	private static void assertTab(Activity main, int label, int icon, int selectedIcon) {
		// The idle lets the tab switch settle. The chosen label must be app_maincolor and the
		// other two law_black, and the chosen icon must have been made from selectedIcon.
		Host.idleFor(20);
		int selected = main.getResources().getColor(R.color.app_maincolor);
		int gray = main.getResources().getColor(R.color.law_black);
		for (int other : new int[] { R.id.tv_lifthome, R.id.tv_shangzi, R.id.tv_setting }) {
			assertEquals(other == label ? selected : gray, ((TextView) main.findViewById(other)).getCurrentTextColor());
		}
		assertEquals(selectedIcon, shadowOf(((ImageView) main.findViewById(icon)).getDrawable()).getCreatedFromResId());
		// and the home page shows only on its own tab
		assertEquals(label == R.id.tv_lifthome, main.findViewById(R.id.gv_shopclassify).isShown());
	}

	private static ViewPager pager(Activity main) {
		return main.findViewById(R.id.head_pager);
	}

	/** The pager's page that is in view. */
	private static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view has its left at currentItem times the pager width; for example,
			// item 1 in a 720 px pager has left 720.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page in view");
	}

	/** The index of the white dot under the banner. */
	private static int selectedDot(Activity main) {
		ViewGroup dots = main.findViewById(R.id.pointlayout);
		// At most one dot may be white, because a second white one fails assertEquals(-1,
		// selected). The answer is -1 when none is white.
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable();
			if (dot.getColor().getDefaultColor() == android.graphics.Color.WHITE) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	/** The texts of the views with this id in the rows that the list or grid shows, in order. */
	private static List<String> shownTexts(ViewGroup list, int id) {
		// Children without the id, such as headers, footers and the empty grid cell, and hidden
		// views are skipped, so indexes count only shown rows.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view != null && view.getVisibility() == View.VISIBLE && view.isShown()) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}
}
