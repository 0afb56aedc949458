/*
 * Updates one browse page when its image load ends. A non-null bitmap hides the progress bar and
 * the tip, then hands the bitmap to the ZoomImageView sized to the screen. A null bitmap or a
 * failed load hides the progress bar and shows the tip. Start and cancel events change nothing.
 */
package com.dalralio.playingshangzhi.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralio.playingshangzhi.AppConfig;
import com.dalralio.playingshangzhi.widget.ZoomImageView;

class BigImgLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener{
    /**
     * Kept to reach the adapter's activity when the image is set up.
     */
    final BigImgBrowseAdapter adapter;
    final private ProgressBar progressBar;
    final private TextView tipView;
    final private ZoomImageView imageView;
    
    BigImgLoadListener(BigImgBrowseAdapter adapter, ProgressBar progressBar,TextView tipView,ZoomImageView imageView) {
        super();
        this.adapter = adapter;
        this.progressBar=progressBar;
        this.tipView=tipView;
        this.imageView=imageView;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            progressBar.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            imageView.initImage(adapter.activity, AppConfig.screenWidth, AppConfig.screenHeight, bitmap);
        }else {
            progressBar.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        progressBar.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
