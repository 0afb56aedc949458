package com.dalralio.playingshangzhi.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class RegisterCountryItemClickListener implements AdapterView.OnItemClickListener {
    final RegisterActivity activity;

    RegisterCountryItemClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position indexes prefixPicker.items directly. Each entry gives "name" and
        // "num", shown as e.g. "X(+44)" for num "44". The dialog is dismissed only when it exists.
        Map<String, String> dialogItem = (Map<String, String>) activity.prefixPicker.items
                .get(position);
        activity.countryCode = dialogItem.get("num");
        activity.countryNumView.setText(dialogItem.get("name") + "(+"
                + activity.countryCode + ")");
        if (null != activity.prefixPicker.dialog) {
            activity.prefixPicker.dialog.dismiss();
        }
    }
}
