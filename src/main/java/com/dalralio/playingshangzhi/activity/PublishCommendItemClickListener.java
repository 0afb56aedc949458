package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.playingshangzhi.model.Comment;

class PublishCommendItemClickListener implements AdapterView.OnItemClickListener {
    final PublishCommendActivity activity;

    PublishCommendItemClickListener(PublishCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String content = activity.commentEdit.getText().toString().trim();
        String oldPrefix = activity.replyPrefix;
        // The reply prefix is "回复 " + nickname + "：". An existing prefix is replaced in the text;
        // otherwise the new one is prepended.
        String newPrefix = "回复 "
                + ((Comment) activity.comments.get((int) id)).getNickname() + "：";
        // Cleared before setText, which re-enters the TextWatcher. With an empty replyPrefix the
        // watcher does not strip the new text.
        activity.replyPrefix = "";
        if (!oldPrefix.equals("")) {
            // replace swaps every occurrence of the old prefix, not just the leading one.
            activity.commentEdit.setText(content.replace(oldPrefix, newPrefix));
        } else {
            activity.commentEdit.setText(newPrefix + content);
        }
        // setText puts the cursor at the start, inside the prefix; typing goes on after the text
        activity.commentEdit.setSelection(activity.commentEdit.length());
        activity.replyPrefix = newPrefix;
    }
}
