/*
 * Switches the participation screen between its publish tab and its commend tab. Each branch runs
 * only when the clicked tab is not already current. It then gives the clicked tab the selected
 * background and white text, gives the other tab the main colour, and shows only the matching
 * content. The commend list is loaded lazily the first time its tab opens, guarded by
 * commendNotLoaded.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.R;

class MyParticipationTabListener implements View.OnClickListener {

    final MyParticipation myParticipation;

    MyParticipationTabListener( MyParticipation a ) {
        this.myParticipation = a;
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.tv_mypublish:
                // Clicking the tab that is already current does nothing, so styles are not
                // reapplied and no load is repeated.
                if (this.myParticipation.currentTab != this.myParticipation.publishType) {
                    this.myParticipation.currentTab = this.myParticipation.publishType;
                    this.myParticipation.publishTab.setBackgroundResource( R.drawable.left_selected_bg );
                    this.myParticipation.commendTab.setBackgroundResource( R.drawable.right_noselect_bg );
                    this.myParticipation.publishTab.setTextColor( this.myParticipation.getResources().getColor(
                                    R.color.white ) );
                    this.myParticipation.commendTab.setTextColor( this.myParticipation.getResources().getColor(
                                    R.color.app_maincolor ) );
                    // The other tab's content is hidden before this one is shown, so only one list
                    // is visible at a time.
                    this.myParticipation.commendContent.setVisibility( View.GONE );
                    this.myParticipation.publishContent.setVisibility( View.VISIBLE );
                }
                break;
            case R.id.tv_mycommend:
                if (this.myParticipation.currentTab != this.myParticipation.commendType) {
                    this.myParticipation.currentTab = this.myParticipation.commendType;
                    this.myParticipation.publishTab.setBackgroundResource( R.drawable.left_noselect_bg );
                    this.myParticipation.commendTab.setBackgroundResource( R.drawable.right_selected_bg );
                    this.myParticipation.publishTab.setTextColor( this.myParticipation.getResources().getColor(
                                    R.color.app_maincolor ) );
                    this.myParticipation.commendTab.setTextColor( this.myParticipation.getResources().getColor(
                                    R.color.white ) );
                    // The publish content is hidden first, mirroring the publish branch, so the
                    // two lists never show together.
                    this.myParticipation.publishContent.setVisibility( View.GONE );
                    this.myParticipation.commendContent.setVisibility( View.VISIBLE );
                    // The flag is cleared before the loading view appears and the data is
                    // requested, so switching away and back never makes this listener load again.
                    // The flag also stays false if that load fails.
                    if (this.myParticipation.commendNotLoaded == true) {
                        this.myParticipation.commendNotLoaded = false;
                        this.myParticipation.commendLoadView.showLoading();
                        this.myParticipation.loadCommendData();
                    }
                }
                break;
            default:
                break;
        }
    }
}
