/*
 * Watches the comment input and removes the whole reply prefix once the cursor lands inside it, so
 * a partly deleted prefix never stays.
 */
package com.dalralio.playingshangzhi.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ShangziDetailReplyWatcher implements TextWatcher {

    final ShangziDetailActivity activity;

    ShangziDetailReplyWatcher(ShangziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.replyPrefix.equals("")) {
            int num = activity.commentEdit.getSelectionStart();
            // Take the prefix "回复 A：", which has length 5. Deleting "：" leaves the cursor at 4, so
            // only the text from index 4 on is kept and "回复 A" is removed.
            if (num < activity.replyPrefix.length()) {
                String str = activity.commentEdit.getText().toString().trim();
                str = str.substring(num, str.length());
                // The prefix is cleared before setText, because setText fires this watcher again
                // and the empty prefix makes that call return at once.
                activity.replyPrefix = "";
                activity.commentEdit.setText(str);
            }
        }
    }
}
