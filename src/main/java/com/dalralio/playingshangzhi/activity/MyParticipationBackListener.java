/*
 * Finishes the participation screen on any click, without checking which view was clicked.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

class MyParticipationBackListener implements View.OnClickListener {

    final MyParticipation myParticipation;

    MyParticipationBackListener( MyParticipation a ) {
        this.myParticipation = a;
    }

    @Override
    public void onClick( View v ) {
        this.myParticipation.finish();
    }

}
