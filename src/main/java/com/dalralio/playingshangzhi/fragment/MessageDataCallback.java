/*
 * Applies message-list results to ShangZiMessageFragment for command 3. Other commands get only a
 * toast on failure and nothing on success. A refresh replaces dataList and a load-more appends to
 * it. After a refresh, the app's new-message count and the badge in MainActivity follow the list
 * size.
 */
package com.dalralio.playingshangzhi.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.net.NoNetworkException;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;

import java.util.List;

class MessageDataCallback implements ResultCallback {

    final ShangZiMessageFragment fragment;

    MessageDataCallback(ShangZiMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception error, int command) {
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
            List list = ResponseParser.parseFeedsWithMessages(json);
            if (fragment.refreshing) {
                fragment.dataList.clear();// 刷新，移除原有的数据
            }
            if (list != null && list.size() != 0) {
                fragment.dataList.addAll(list);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.onRefreshComplete();
            // A full page means more may follow, so pull-up is enabled. With pageSize 100, 100
            // rows gives BOTH, while 40 rows or a null parse gives pull-down only. pageSize comes
            // from MessageRefreshListener.
            if (list != null && list.size() >= fragment.pageSize) {
                fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (fragment.dataList.size() == 0) {
                fragment.loadTipView.showTextWithImage("暂无新消息", R.drawable.empty_img);
            } else {
                fragment.loadTipView.hide();
            }
            if (fragment.refreshing) {
                // Only refreshes reset the badge count, and the cast needs the fragment's context
                // to be MainActivity.
                MyApplication.getInstance().getUserInfo().setNewMessageCount(fragment.dataList.size());
                ((MainActivity) fragment.context).refreshBadge();
            }
        }
    }
}
