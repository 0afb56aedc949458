/*
 * Checks for a newer app version. On a code-21 reply it parses the app info and records the latest
 * version. If that version is above the installed version code, it shows the update dialog with
 * the description and download URL. Failures are ignored.
 */
package com.dalralio.playingshangzhi.activity;

import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.model.AppInfo;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.ResponseParser;

class UpdateCheckCallback implements ResultCallback {

    final MainActivity mainActivity;

    UpdateCheckCallback( MainActivity a ) {
        this.mainActivity = a;
    }

    @Override
    public void onFailure( Exception e, int requestCode ) {}

    @Override
    public void onSuccess( String response, int requestCode ) {
        double currentVersion = 0;
        if (requestCode == 21) {
            AppInfo info = ResponseParser.parseAppInfo( response );
            if (info != null) {
                double lastVersion;
                // A version that does not parse as a double is treated as 0, and currentVersion is
                // still 0, so no dialog appears; the same happens if getVersionCode throws.
                try {
                    lastVersion = Double.parseDouble( info.getVersion() );
                    MyApplication.getInstance().setLatestVersion( lastVersion );
                    currentVersion = CommonUtils.getVersionCode( this.mainActivity.context );
                } catch (Exception e) {
                    lastVersion = 0;
                }
                // The parsed version is compared with the version code: a server version of "3"
                // against version code 2 shows the dialog.
                if (lastVersion > currentVersion) {
                    this.mainActivity.showDialog( info.getDescription(), info.getDownloadUrl() );
                }
            }
        }
    }
}
