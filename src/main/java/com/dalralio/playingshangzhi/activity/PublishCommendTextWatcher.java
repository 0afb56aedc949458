/*
 * Drops the whole reply prefix once an edit leaves the cursor inside it, keeping only the trimmed
 * text from the cursor on.
 */
package com.dalralio.playingshangzhi.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PublishCommendTextWatcher implements TextWatcher {
    final PublishCommendActivity activity;

    PublishCommendTextWatcher(PublishCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.replyPrefix.equals("")) {
            int pos = activity.commentEdit.getSelectionStart();
            // For example, the prefix 回复 A： has length 5; backspacing its last character leaves
            // the cursor at 4, so the text from 4 on, which is empty here, replaces everything.
            if (pos < activity.replyPrefix.length()) {
                String content = activity.commentEdit.getText().toString().trim();
                String rest = content.substring(pos, content.length());
                // The prefix is cleared before setText because setText calls this watcher again,
                // and with an empty prefix that nested call does nothing.
                activity.replyPrefix = "";
                activity.commentEdit.setText(rest);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
