/*
 * Starts the download service with the URL given at construction, shows a short "downloading"
 * toast, and dismisses the activity's dialog.
 */
package com.dalralio.playingshangzhi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalralio.playingshangzhi.service.MyDownloadServive;

class DownloadClickListener implements View.OnClickListener {

    final MainActivity mainActivity;
    private final String url;

    DownloadClickListener( MainActivity a, String url ) {
        this.mainActivity = a;
        this.url = url;
    }

    @Override
    public void onClick( View v ) {
        Intent startIntent = new Intent();
        startIntent.setClass( this.mainActivity.context, MyDownloadServive.class );
        // The URL goes to the service as the loadUrlStr extra on the start intent.
        startIntent.putExtra( "loadUrlStr", this.url );
        this.mainActivity.startService( startIntent );
        Toast.makeText( this.mainActivity.context, "正在下载...", Toast.LENGTH_SHORT ).show();
        this.mainActivity.dialog.dismiss();
    }
}
