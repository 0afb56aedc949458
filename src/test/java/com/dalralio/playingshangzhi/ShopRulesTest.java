/*
 * Robolectric tests that drive the shop screens down their failure paths and check that list
 * adapters clear a reused row. Every screen starts through open, so its creation has fully run
 * before the first assertion, including any early finish or toast. The second and third tests call
 * Host.ensureServer first and poll with Host.waitFor for results that arrive after setup returns.
 * ShadowToast keeps only the latest toast across screens, so it is reset between two screens that
 * each show one.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.ShopCommentActivity;
import com.dalralio.playingshangzhi.activity.ShopDetailsActivity;
import com.dalralio.playingshangzhi.activity.ShopTypeActivity;
import com.dalralio.playingshangzhi.adapter.CollectionAdapter;
import com.dalralio.playingshangzhi.adapter.CommendAdapter;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.model.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The error paths of the shop screens: a shop without an id, one the server doesn't know, no network; rows handed back. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

	/** A Shop that carries no id (as the ad click built it) closes the details, a missing id the comments, and a missing category its list. */
	@Test
	public void shopScreensWithoutAShopIdCloseWithInfoError() {
		// An intent with no extras at all makes the category list finish during setup; its toast
		// is not checked here.
		assertTrue(open(ShopTypeActivity.class, new Intent()).isFinishing());
		Activity details = open(ShopDetailsActivity.class, new Intent().putExtra("shop", new Shop()));
		assertTrue(details.isFinishing());
		assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
		// Without the reset, the comment screen's assertion would also pass on the toast left by
		// the details screen.
		ShadowToast.reset();
		Activity comments = open(ShopCommentActivity.class, new Intent());
		assertTrue(comments.isFinishing());
		assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
	}

	/** A shop the server doesn't know, or no network: the failure tip with no retry row, and nothing to share. */
	@Test
	public void unknownShopShowsTheFailureTipAndSharesNothing() throws Exception {
		Host.ensureServer();
		Shop shop = new Shop();
		shop.setShopId("999");
		Activity details = open(ShopDetailsActivity.class, new Intent().putExtra("shop", shop));
		TextView tip = details.findViewById(R.id.tv_tip);
		// The tip is set only once the request for shop 999 has failed, so it is polled rather
		// than read straight away.
		assertTrue(Host.waitFor(() -> details.getString(R.string.get_data_fail).equals(tip.getText().toString())));
		// isShown is false when the retry row or any parent of it is not visible.
		assertFalse(details.findViewById(R.id.load_again_view).isShown());

		details.findViewById(R.id.iv_right).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.more_share).performClick();
		// Choosing share with no shop loaded opens no new popup, so the menu is still the latest
		// one, and it has been dismissed.
		assertEquals(more, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(more.isShowing());

		Host.network(false);
		shop.setShopId("11");
		Activity offline = open(ShopDetailsActivity.class, new Intent().putExtra("shop", shop));
		// Read without waiting: with the network off, the failure tip is already set when setup
		// returns, even for shop 11.
		assertEquals(details.getString(R.string.get_data_fail), ((TextView) offline.findViewById(R.id.tv_tip)).getText().toString());
	}

	/** A list row handed back for another item shows nothing of the item before: a favourite without a logo, a comment without its post. */
	@Test
	public void recycledRowsShowNothingOfTheRowBefore() throws Exception {
		Host.ensureServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		Shop withLogo = new Shop();
		withLogo.setLogo("/img/shop/11_logo.png");
		CollectionAdapter shops = new CollectionAdapter(activity, Arrays.asList(withLogo, new Shop()), 100, null);
		View row = shops.getView(0, null, list);
		ImageView head = row.findViewById(R.id.head);
		// Row 0 first shows icon_default and switches once the logo has loaded; the wait ends on
		// that switch.
		assertTrue(Host.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.icon_default));
		shops.getView(1, row, list);
		// The same row reused for a shop with no logo must fall back to icon_default rather than
		// keep the loaded logo.
		assertEquals(R.drawable.icon_default, shadowOf(head.getDrawable()).getCreatedFromResId());

		PublishInfo post = new PublishInfo();
		post.setNickname("作者");
		Comment onPost = new Comment();
		onPost.setPublishInfo(post);
		CommendAdapter comments = new CommendAdapter(activity, Arrays.asList(onPost, new Comment()));
		row = comments.getView(0, null, list);
		assertEquals("作者", ((TextView) row.findViewById(R.id.tv_publish_title)).getText().toString());
		comments.getView(1, row, list);
		// The reused row's post title is emptied, not left holding the previous comment's
		// nickname.
		assertEquals("", ((TextView) row.findViewById(R.id.tv_publish_title)).getText().toString());
	}

	/**
	 * setClass points the intent at the screen, and setup runs the activity until it is resumed
	 * and visible.
	 */
	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}
}
