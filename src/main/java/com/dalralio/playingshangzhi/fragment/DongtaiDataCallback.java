/*
 * Applies network results to the feed fragment: command 3 fills dataList for the pull-to-refresh
 * list, and command 1 fills adList for the banner. For the feed, refreshing decides whether the
 * list is replaced or appended to. For the banner, the dots are rebuilt and the 3000 ms
 * auto-advance in DongtaiBannerHandler is restarted. Every failure shows a toast that tells no
 * network apart from a link failure.
 */
package com.dalralio.playingshangzhi.fragment;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

class DongtaiDataCallback implements ResultCallback {

    final ShangZiDongtaiFragment fragment;

    DongtaiDataCallback(ShangZiDongtaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception error, int command) {
        // Only a failed refresh (refreshing) empties the list and shows the error view. A failed
        // load-more keeps the rows already shown.
        if (command == 3) {
            if (fragment.refreshing) {
                fragment.dataList.clear();// 刷新，移除原有的数据
                fragment.adapter.notifyDataSetChanged();
                fragment.loadTipView.showLoadFailed();
            }
            fragment.listView.onRefreshComplete();
        }
        if (error instanceof NoNetworkException) {
            CommonUtils.showToast(fragment.context, fragment.getString(R.string.not_network));
        } else {
            CommonUtils.showToast(fragment.context, fragment.getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String json, int command) {
        if (command == 3) {
            // A null or empty parse adds nothing, but a refresh still clears the list and the
            // refresh spinner still stops.
            List list = ResponseParser.parseFeeds(json);
            if (fragment.refreshing) {
                fragment.dataList.clear();// 刷新，移除原有的数据
            }
            if (list != null && list.size() != 0) {
                fragment.dataList.addAll(list);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.onRefreshComplete();
            // The empty tip looks at the whole list, so a load-more that returns no rows keeps the
            // rows already shown and hides the tip.
            if (fragment.dataList.size() == 0) {
                fragment.loadTipView.showTextWithImage(fragment.getString(R.string.no_data), R.drawable.empty_img);
            } else {
                fragment.loadTipView.hide();
            }
        } else if (command == 1) {
            if (fragment.adList == null) {
                fragment.adList = new ArrayList<>();
            }
            List list = ResponseParser.parsePublishList(json);
            // Cleared on every success, so a reload replaces the old ads instead of adding to
            // them.
            fragment.adList.clear();
            if (list != null) {
                fragment.adList.addAll(list);
                fragment.adPagerAdapter.notifyDataSetChanged();
                // Builds one dot per ad on each load, and selects dot 0 to match the first page.
                fragment.pointViews = CommonUtils.createPointImages(fragment.pointLayout, fragment.adList.size(), fragment.getActivity(), fragment.pointLayoutParams);
                CommonUtils.setPointSelected(0, fragment.pointViews);
                // Removing before sending keeps only one auto-advance pending at a time.
                fragment.handler.removeMessages(1);
                fragment.handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                // No ads: the pager and its dots are emptied with the list.
                fragment.adPagerAdapter.notifyDataSetChanged();
                fragment.pointViews = CommonUtils.createPointImages(fragment.pointLayout, 0, fragment.getActivity(), fragment.pointLayoutParams);
            }
        }
    }
}
