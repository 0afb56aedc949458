package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.ShopCommentActivity;
import com.dalralio.playingshangzhi.activity.ShopDetailsActivity;
import com.dalralio.playingshangzhi.model.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The error paths of the shop screens: a shop without an id, and one the server doesn't know. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

	/** A Shop that carries no id (as the ad click built it) closes the details, and a missing id the comments. */
	@Test
	public void shopScreensWithoutAShopIdCloseWithInfoError() {
		Activity details = open(ShopDetailsActivity.class, new Intent().putExtra("shop", new Shop()));
		assertTrue(details.isFinishing());
		assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Activity comments = open(ShopCommentActivity.class, new Intent());
		assertTrue(comments.isFinishing());
		assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
	}

	/** A shop the server doesn't know: the failure tip with no retry row, and nothing to share. */
	@Test
	public void unknownShopShowsTheFailureTipAndSharesNothing() throws Exception {
		Host.ensureServer();
		Shop shop = new Shop();
		shop.setShopId("999");
		Activity details = open(ShopDetailsActivity.class, new Intent().putExtra("shop", shop));
		TextView tip = details.findViewById(R.id.tv_tip);
		assertTrue(Host.waitFor(() -> details.getString(R.string.get_data_fail).equals(tip.getText().toString())));
		assertFalse(details.findViewById(R.id.load_again_view).isShown());

		details.findViewById(R.id.iv_right).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.more_share).performClick();
		assertEquals(more, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(more.isShowing());
	}

	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}
}
