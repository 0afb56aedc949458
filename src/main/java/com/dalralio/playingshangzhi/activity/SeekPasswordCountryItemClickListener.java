/*
 * Applies the country chosen in the prefix picker. It reads the clicked item's "num" and "name"
 * entries, stores the code on the activity, shows both as a label and closes the picker dialog if
 * one exists.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class SeekPasswordCountryItemClickListener implements AdapterView.OnItemClickListener {

    final SeekPasswordActivity activity;

    SeekPasswordCountryItemClickListener(SeekPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> map = (Map<String, String>) activity.prefixPicker.items.get(position);
        activity.countryCode = map.get("num");
        // For example, name "中国" with num "86" shows "中国(+86)".
        String text = map.get("name") + "(+" + activity.countryCode + ")";
        activity.countryNumView.setText(text);
        if (activity.prefixPicker.dialog != null) {
            activity.prefixPicker.dialog.dismiss();
        }
    }
}
