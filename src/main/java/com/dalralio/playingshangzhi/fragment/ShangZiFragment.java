/*
 * Hosts a two-tab area of feed and messages. A ViewPager pages between a ShangZiDongtaiFragment at
 * 0 and a ShangZiMessageFragment at 1, and the two tab headers switch backgrounds and text colors
 * to match. It also shows the unread-message badge and forwards refresh and item-removal calls to
 * whichever pages exist. A static pendingItemId is applied once in onStart.
 */
package com.dalralio.playingshangzhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.StringUtils;

import java.util.ArrayList;

public class ShangZiFragment extends Fragment {
	
	public static String TAG = "ShangZiFragment";
	private Context context;
	
	ViewPager viewPager;
	/**
	 * Page list read by MyViewPagerAdapter; its order fixes the tabs, with index 0 the feed and 1
	 * the messages.
	 */
	ArrayList fragments;
	private RelativeLayout dongtaiTab;
	private RelativeLayout messageTab;
	private TextView dongtaiText;
	private TextView messageText;
	private TextView messageNumText;// 消息的数量
	/**
	 * 0 or 1, set by selectTab and by page changes.
	 */
	int currentTab = 0;
	
	private ShangZiDongtaiFragment dongtaiFragment = null;
	private ShangZiMessageFragment  messageFragment = null;
	
	public ShangZiFragment() {
		super();
	}
	/**
	 * context must be a FragmentActivity (initViews casts it) and a MainActivity (onStart casts
	 * it). onCreateView sets it again, for a fragment the system made with the no-arg constructor.
	 */
	public ShangZiFragment(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtils.logDebug("ShangZi", "ShangZiFragment--onCreateView");
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_shangzi, null);
		
		initViews(view);
		
		return view;
	}
	
	private void initViews(View view) {
		dongtaiTab = (RelativeLayout) view.findViewById(R.id.view_dongtai);
		messageTab = (RelativeLayout) view.findViewById(R.id.view_message);
		dongtaiText = (TextView) view.findViewById(R.id.tv_dongtai);
		messageText = (TextView) view.findViewById(R.id.tv_message);
		messageNumText = (TextView) view.findViewById(R.id.tv_message_num);
		dongtaiTab.setOnClickListener(tabClickListener);
		messageTab.setOnClickListener(tabClickListener);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		
		
		dongtaiFragment = new ShangZiDongtaiFragment(context);
		messageFragment = new ShangZiMessageFragment(context);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(dongtaiFragment);
		fragments.add(messageFragment);
		
		// Pages are managed by the activity's fragment manager, so after a recreation it can hand
		// back existing pages; instantiateItem below swaps those into the list.
		viewPager.setAdapter(new MyViewPagerAdapter(this, ((FragmentActivity)context).getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		
		// The badge starts from the count stored in the user info when the view is built.
		setMessageCount(MyApplication.getInstance().getUserInfo().getNewMessageCount());
	}
	
	/**
	 * 选择tab
	 */
	final void selectTab(int index) {
		currentTab = index;
		// Index 0 highlights the feed tab and 1 the message tab; any other value only updates
		// currentTab.
		if(index == 0) {
			dongtaiTab.setBackgroundResource(R.drawable.tab_db_left_1);
			messageTab.setBackgroundResource(R.drawable.tab_db_right_2);
			dongtaiText.setTextColor(getResources().getColor(R.color.white));
			messageText.setTextColor(getResources().getColor(R.color.shangzi_message_txt));
		} else if(index == 1) {
			dongtaiTab.setBackgroundResource(R.drawable.tab_db_left_2);
			messageTab.setBackgroundResource(R.drawable.tab_db_right_1);
			dongtaiText.setTextColor(getResources().getColor(R.color.shangzi_message_txt));
			messageText.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	
	/*******************************************************
	 *  ViewPager 
	 *******************************************************/
	
	public static class MyViewPagerAdapter extends FragmentPagerAdapter {

		final ShangZiFragment fragment;

        public MyViewPagerAdapter(ShangZiFragment fragment, FragmentManager fm) {
            super(fm);
            this.fragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter consults getItem only when the manager has no page for this
            // position yet.
            return (Fragment) fragment.fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragment.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may still hold a page from before (the screen made again); that one is
            // shown, so that one is kept in the list and the fields.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            fragment.fragments.set(position, page);
            // Any position other than 0 is taken as the message page, which holds while fragments
            // has two entries.
            if (position == 0) {
                fragment.dongtaiFragment = (ShangZiDongtaiFragment) page;
            } else {
                fragment.messageFragment = (ShangZiMessageFragment) page;
            }
            return page;
        }
	}
	
    private OnClickListener tabClickListener = new ShangZiTabClickListener(this);
	 
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	
        }

        public void onPageSelected(int position) {
        	currentTab = position;
        	// Keeps the tab headers in step when the user swipes instead of tapping a tab.
        	selectTab(currentTab);
        }

	};

	/**
	 * Forwards to each page reference that is set; each page restarts its pull-down refresh.
	 */
	public void refresh() {
		if(dongtaiFragment != null) {
			dongtaiFragment.refresh();
		}
		if(messageFragment != null) {
			messageFragment.refresh();
		}
	}
	
	public void setMessageCount(int count) {
		// Zero or a negative count hides the badge; a count of 3 shows the text 3.
		if(count <= 0) {
			messageNumText.setVisibility(View.GONE);
		} else {
			messageNumText.setVisibility(View.VISIBLE);
			messageNumText.setText(count + "");
		}
	}
	
	/**
	 * Feed entries keep their place and only lose their new-message mark, while message entries
	 * are removed.
	 */
	public void removeItem(String id) {
		// 第一次显示本页时子页的列表还没建好（如从"我的参与"看过自己的商志后），它们会从服务器重新加载
		if(dongtaiFragment != null && dongtaiFragment.getView() != null) {
			dongtaiFragment.updateItemStatus(id);;
		}
		if(messageFragment != null && messageFragment.getView() != null) {
			messageFragment.removeItem(id);
		}
	}
	
	/**
	 * Static id left for this screen; onStart removes it from the pages once, clears it and
	 * refreshes the activity badge.
	 */
	public static String pendingItemId = "";
	
	@Override
	public void onStart() {
		super.onStart();
		// An empty string means nothing is pending.
		if(!StringUtils.isEmpty(pendingItemId)) {
			removeItem(pendingItemId);
			pendingItemId = "";
			((MainActivity)context).refreshBadge();
		}
	}
}
