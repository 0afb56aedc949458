/*
 * Receives the results of two list requests for MyParticipation and tells them apart by request
 * code: 4 fills publishData from ResponseParser.parseFeedList, and 5 fills commendData from
 * ResponseParser.parseCommentsWithPublish. For each side, its loadFirst flag decides whether the
 * list is replaced or appended to. Each result for codes 4 and 5 ends that list's pull-to-refresh
 * and leaves its load view failed, empty or hidden. Any failure also shows a toast chosen by
 * whether the error is a NoNetworkException.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;

import java.util.List;

class MyParticipationRequestListener implements ResultCallback {
    final MyParticipation activity;

    MyParticipationRequestListener(MyParticipation activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception error, int requestCode) {
        // On failure, items are cleared and the failed state is shown only on a first load, so a
        // failed paging load keeps the items already shown.
        if (requestCode == 4) {
            if (activity.publishLoadFirst) {
                activity.publishData.clear();
                activity.publishAdapter.notifyDataSetChanged();
                activity.publishLoadView.showLoadFailed();
            }
            // The pull indicator is stopped whether or not this was a first load.
            activity.publishList.onRefreshComplete();

        } else if (requestCode == 5) {
            if (activity.commendLoadFirst) {
                activity.commendData.clear();
                activity.commendAdapter.notifyDataSetChanged();
                activity.commendLoadView.showLoadFailed();
            }
            activity.commendList.onRefreshComplete();
        }

        // The toast is shown for every request code, including codes other than 4 and 5.
        if (error instanceof NoNetworkException) {//无网络
            CommonUtils.showToast(activity.context,
                    activity.getString(R.string.not_network));
        } else {
            CommonUtils.showToast(activity.context,
                    activity.getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        if (requestCode == 4) {
            List<PublishInfo> publishs = ResponseParser
                    .parseFeedList(data);
            if (activity.publishLoadFirst) {
                activity.publishData.clear();
            }
            // A null or empty parse adds nothing, so a first load that returns no items leaves the
            // list empty and shows the no_data text with empty_img.
            if (publishs != null && publishs.size() != 0) {
                activity.publishData.addAll(publishs);
            }
            activity.publishAdapter.notifyDataSetChanged();
            activity.publishList.onRefreshComplete();
            // Emptiness is checked on the whole list after the merge, so a later page with no
            // items still hides the load view while earlier items remain.
            if (activity.publishData.size() == 0) {
                activity.publishLoadView
                        .showTextWithImage(activity.getString(R.string.no_data),
                                R.drawable.empty_img);
            } else {
                activity.publishLoadView.hide();
            }
        } else if (requestCode == 5) {
            List<Comment> comments = ResponseParser
                    .parseCommentsWithPublish(data);
            if (activity.commendLoadFirst) {
                activity.commendData.clear();
            }
            if (comments != null && comments.size() != 0) {
                activity.commendData.addAll(comments);
            }
            activity.commendAdapter.notifyDataSetChanged();
            activity.commendList.onRefreshComplete();
            if (activity.commendData.size() == 0) {
                activity.commendLoadView.showTextWithImage(
                        activity.getString(R.string.no_data),
                        R.drawable.empty_img);
            } else {
                activity.commendLoadView.hide();
            }
        }
    }
}
