/*
 * Tapping a comment row starts a reply. A "回复 name：" prefix goes at the front of the input,
 * replacing any earlier reply prefix, and is stored so the text watcher can remove it.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.model.Comment;

class ShopCommentReplyItemClickListener implements AdapterView.OnItemClickListener {

    final ShopCommentActivity activity;

    ShopCommentReplyItemClickListener(ShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String commentStr = activity.commentEdit.getText().toString().trim();
        String oldPrefix = activity.replyPrefix;
        // Rows are looked up by id rather than position, so the adapter's ids must be indices into
        // comments.
        String newPrefix = "回复 " + ((Comment) activity.comments.get((int) id)).getNickname() + "：";
        // The prefix is emptied before setText fires the watcher, which would otherwise strip text
        // while the prefix changes.
        activity.replyPrefix = "";
        if (!oldPrefix.equals("")) {
            commentStr = commentStr.replace(oldPrefix, newPrefix);
            activity.commentEdit.setText(commentStr);
        } else {
            activity.commentEdit.setText(newPrefix + commentStr);
        }
        // The cursor moves to the end, past the new prefix, so the watcher does not remove the
        // prefix right away.
        activity.commentEdit.setSelection(activity.commentEdit.length());
        activity.replyPrefix = newPrefix;
    }
}
