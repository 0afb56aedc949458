/*
 * Handles the detail screen's network replies by request id: the comment list, the post's details
 * and the result of posting a comment. Comment replies either replace or extend the shared
 * comments list, depending on the activity's refreshing flag. After that the adapter is notified,
 * the pull indicator stops and the empty view is shown or hidden. A successful post resets the
 * input and reply state and reloads from the start, while failures stop the matching indicator and
 * show a toast.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.DateUtils;
import com.dalralio.playingshangzhi.parser.LoadingDialog;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.parser.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ShangziDetailResponseCallback implements ResultCallback {

    final ShangziDetailActivity activity;

    ShangziDetailResponseCallback(ShangziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, int requestId) {
        // This branch handles a comment page. An empty or unparsable page still completes the
        // refresh, so the indicator always stops.
        if (requestId == 15) {
            List<Comment> lists = ResponseParser.parseComments(response);
            // A pull-down reload replaces the list, and a pull-up appends to its end.
            if (activity.refreshing) {
                activity.comments.clear();
            }
            if (lists != null && lists.size() != 0) {
                activity.comments.addAll(lists);
            }
            activity.commentAdapter.notifyDataSetChanged();
            activity.scrollView.onRefreshComplete();
            // The empty view follows the merged list, so an empty next page leaves the earlier
            // comments visible.
            if (activity.comments.size() == 0) {
                activity.emptyCommentView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyCommentView.setVisibility(View.GONE);
            }
        } else if (requestId == 26) {
            // This branch handles the post's details and shows its age relative to now and its
            // images. A null parse leaves the current post untouched.
            PublishInfo publishInfo = ResponseParser.parseFeed(response);
            if (publishInfo != null) {
                activity.publishInfo = publishInfo;
                //显示发布时间
                String publishTime = DateUtils.formatTimeDiff(DateUtils.getCurrentTime(), activity.publishInfo.getCreateTime());
                activity.timeView.setText(publishTime);
                //显示图片
                ArrayList<String> urls = activity.publishInfo.getImages();
                activity.showImages(urls);
            }
        } else if (requestId == 19) {
            // This branch handles a comment post. A non-empty publishid means success, and
            // otherwise the server's reason is shown, with a default text when the reason is
            // empty.
            LoadingDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                String publishid = json.optString("publishid");
                if (!StringUtils.isEmpty(publishid)) {
                    CommonUtils.showToast(activity, "评论成功");
                    // Text, message and prefix are reset together so the next comment starts
                    // without a reply prefix.
                    activity.commentEdit.setText("");
                    activity.message = "";
                    activity.replyPrefix = "";
                    activity.scrollView.setRefreshing();
                    // PullToRefresh 2.1.1 的 setRefreshing 只显示刷新中、不回调监听，这里自己重新加载
                    new ShangziDetailRefreshListener(activity).onPullDownToRefresh(activity.scrollView);
                } else {
                    String reason = json.optString("reason");
                    if (StringUtils.isEmpty(reason)) {
                        reason = "评论失败";
                    }
                    CommonUtils.showToast(activity, reason);
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, since the loading dialog was already closed
                // above.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Exception e, int requestId) {
        if (requestId == 15) {
            // A failed reload drops the old list and shows the empty view, while a failed
            // load-more keeps what was there.
            if (activity.refreshing) {
                activity.comments.clear();
                activity.commentAdapter.notifyDataSetChanged();
                activity.emptyCommentView.setVisibility(View.VISIBLE);
            }
            activity.scrollView.onRefreshComplete();
        } else if (requestId == 19) {
            LoadingDialog.dismiss();
        }
        // The toast appears for every failed request, including ids that neither branch above
        // handles, and it tells no-network apart from other errors.
        if (e instanceof NoNetworkException) {
            CommonUtils.showToast(activity.context, activity.getString(R.string.not_network));
        } else {
            CommonUtils.showToast(activity.context, activity.getString(R.string.link_fall));
        }
    }
}
