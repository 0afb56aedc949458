/*
 * Builds and drives the content of a SlidingMenu's secondary drawer: createView inflates the
 * layout, binds its views and wires every item to one shared LeftMenuClickListener, which calls
 * back into toggleMenu and reads activity and context. The header shows either a login/register
 * row or the user's avatar, nickname and level, chosen by updateLoginState from the application's
 * login flag. updateUserInfo and updateLoginState touch the bound views, so createView must run
 * before either of them.
 */
package com.dalralio.playingshangzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.UserInfo;
import com.dalralio.playingshangzhi.parser.ImageUtils;
import com.dalralio.playingshangzhi.parser.StringUtils;
import com.slidingmenu.lib.SlidingMenu;

public class LeftSlidingMenu {

	/**
	 * Package-visible so LeftMenuClickListener can launch activities from it.
	 */
	Activity activity;

	/**
	 * Package-visible; the click listener casts it to MainActivity to show the login popup.
	 */
	Context context;

	private LinearLayout loginLayout;

	private TextView loginText;

	private TextView registerText;

	private RelativeLayout userInfoLayout;

	private ImageView userHeadView;

	private TextView usernameText;

	private RelativeLayout partakeLayout;

	private RelativeLayout collectionLayout;

	private RelativeLayout feedbackLayout;

	private RelativeLayout contactLayout;

	private RelativeLayout levelLayout;

	private TextView levelText;

	private DisplayImageOptions headOptions;

	private SlidingMenu slidingMenu;

	private String tag = "LeftSlidingMenu";

	public LeftSlidingMenu(Activity activity, Context context, SlidingMenu slidingMenu) {
		this.activity = activity;
		this.context = context;
		this.slidingMenu = slidingMenu;
	}

	private void bindViews(View menuView) {
		loginLayout = (LinearLayout) menuView.findViewById(R.id.loginlayout);
		loginText = (TextView) menuView.findViewById(R.id.logintv);
		registerText = (TextView) menuView.findViewById(R.id.registertv);

		userInfoLayout = (RelativeLayout) menuView.findViewById(R.id.userinfolayout);
		userHeadView = (ImageView) menuView.findViewById(R.id.userhead);
		usernameText = (TextView) menuView.findViewById(R.id.username);

		partakeLayout = (RelativeLayout) menuView.findViewById(R.id.mypartake);
		collectionLayout = (RelativeLayout) menuView.findViewById(R.id.mycollection);
		feedbackLayout = (RelativeLayout) menuView.findViewById(R.id.feedback);
		contactLayout = (RelativeLayout) menuView.findViewById(R.id.contact);

		levelLayout = (RelativeLayout) menuView.findViewById(R.id.level_view);
		levelText = (TextView) menuView.findViewById(R.id.level_num);

		// clickListener is a field initializer, so it already exists here even though it is
		// declared at the bottom of the class.
		loginText.setOnClickListener(clickListener);
		registerText.setOnClickListener(clickListener);
		partakeLayout.setOnClickListener(clickListener);
		collectionLayout.setOnClickListener(clickListener);
		feedbackLayout.setOnClickListener(clickListener);
		contactLayout.setOnClickListener(clickListener);

		setMenuItem(partakeLayout, activity.getString(R.string.mypartake), R.drawable.menu_icon_wd_selector);
		setMenuItem(collectionLayout, activity.getString(R.string.mycollection), R.drawable.menu_icon_sc_selector);
		setMenuItem(feedbackLayout, activity.getString(R.string.feedback), R.drawable.menu_icon_fk_selector);
		setMenuItem(contactLayout, activity.getString(R.string.contact), R.drawable.menu_icon_lx_selector);

		// Picks which of the two header rows is visible from the current login state as soon as
		// the views exist.
		updateLoginState(MyApplication.getInstance().isLoggedIn());
	}

	/**
	 * Fills one menu row, which must contain item_name and item_iocm children, with its label and
	 * icon selector.
	 */
	private void setMenuItem(RelativeLayout menuLayout, String name, int icon) {
		TextView nameTV = (TextView) menuLayout.findViewById(R.id.item_name);
		ImageView iconImg = (ImageView) menuLayout.findViewById(R.id.item_iocm);
		nameTV.setText(name);
		iconImg.setImageResource(icon);
	}

	public View createView() {
		// Inflated with no parent, so the layout's root layout parameters are not applied until
		// the caller attaches the view.
		View menuView = activity.getLayoutInflater().inflate(R.layout.left_menu, null);
		bindViews(menuView);
		return menuView;
	}

	public void updateUserInfo(UserInfo info) {
		usernameText.setText(info.getNickname());
		// Pixel size of the square avatar, used both for the requested image size and for the
		// rounding options.
		int imgSize = context.getResources().getDimensionPixelOffset(R.dimen.left_user_avarHW);
		
		// Builds the avatar URL for an imgSize by imgSize image from the user's raw avatar
		// address.
		String headUrl = ImageUtils.getSizedImageUrl(info.getAvatar(), imgSize, imgSize, 2);

		// The options are built once and reused; they get half the avatar size, for example 40 for
		// an 80 px avatar, and menu_tx for both image arguments.
		if (headOptions == null)
			headOptions = ImageUtils.getRoundImageOptions(imgSize / 2, R.drawable.menu_tx, R.drawable.menu_tx);

		ImageLoader.getInstance().displayImage(headUrl, userHeadView, headOptions);

		// An empty level hides the whole level row instead of showing a blank value.
		if (StringUtils.isEmpty(info.getLevel())) {
			levelLayout.setVisibility(View.GONE);
		} else {
			levelLayout.setVisibility(View.VISIBLE);
			levelText.setText(info.getLevel());
		}
	}

	public void updateLoginState(boolean isLoggedIn) {

		if (isLoggedIn) {
			loginLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			// Logged in but with no stored UserInfo falls back to the logged-out layout by
			// re-entering with false.
			UserInfo info = MyApplication.getInstance().getUserInfo();
			if (info != null)
				updateUserInfo(info);
			else
				updateLoginState(false);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * If the secondary drawer is open the content comes back; otherwise any open primary menu is
	 * closed first and then the secondary drawer is shown.
	 */
	public void toggleMenu() {
		if (slidingMenu.isSecondaryMenuShowing())
			slidingMenu.showContent();
		else {
			if (slidingMenu.isMenuShowing())
				slidingMenu.showContent();
			slidingMenu.showSecondaryMenu();
		}
	}

	/**
	 * Declared last but initialized along with the instance, before the constructor body runs; it
	 * holds this menu for the listener's callbacks.
	 */
	private View.OnClickListener clickListener = new LeftMenuClickListener(this);
}
