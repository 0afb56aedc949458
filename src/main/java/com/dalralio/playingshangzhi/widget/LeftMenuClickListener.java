/*
 * Handles taps on the left menu's items by first toggling the menu, then opening the screen that
 * matches the tapped id through ActivityLauncher. Participation and collection open only for a
 * logged-in user; otherwise the login popup is shown on the menu's context, which must then be a
 * MainActivity.
 */
package com.dalralio.playingshangzhi.widget;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.activity.MainActivity;

class  LeftMenuClickListener implements View.OnClickListener{
	final LeftSlidingMenu leftMenu;
	LeftMenuClickListener(LeftSlidingMenu leftMenu){
		this.leftMenu = leftMenu;
	}
	@Override
	public void onClick(View v) {
		
		// Toggling happens before the switch, so the menu closes even for an id that has no case.
		leftMenu.toggleMenu();
		
		switch (v.getId()) {
		case R.id.logintv:
			ActivityLauncher.openLogin(leftMenu.activity);
			break;

		case R.id.registertv:
			ActivityLauncher.openRegister(leftMenu.activity);
			break;

		case R.id.mypartake:
			if (MyApplication.getInstance().isLoggedIn())
				ActivityLauncher.openMyParticipation(leftMenu.activity);
			else
				((MainActivity)leftMenu.context).showLoginPopup();
			break;

		case R.id.mycollection:
			if (MyApplication.getInstance().isLoggedIn())
				ActivityLauncher.openCollection(leftMenu.activity);
			else
				((MainActivity)leftMenu.context).showLoginPopup();
			break;

		case R.id.feedback:
			ActivityLauncher.openFeedback(leftMenu.activity);
			break;

		case R.id.contact:
			ActivityLauncher.openAbout(leftMenu.activity);
			break;
		}
	}
}
