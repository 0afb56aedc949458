/*
 * Sends the intro screen's login and register buttons to their screens, and first records notFirst
 * as true in preferences. Other views do nothing.
 */
package com.dalralio.playingshangzhi.activity;

import android.view.View;

import com.dalralio.playingshangzhi.ActivityLauncher;
import com.dalralio.playingshangzhi.R;
import com.dalralio.playingshangzhi.parser.PrefsStore;

class IntroduceClickListener implements View.OnClickListener {

    final IntroduceActivity introduceActivity;

    IntroduceClickListener( IntroduceActivity a ) {
        this.introduceActivity = a;
    }

    @Override
    public void onClick( View v ) {
        // The store is created on every click, even for ids the switch ignores.
        PrefsStore store = new PrefsStore( this.introduceActivity );
        switch (v.getId()) {
            case R.id.iv_login:
                // The flag is written before the login screen opens, so it is set no matter which
                // of the two buttons was chosen.
                store.putValue( "notFirst", "true" );
                ActivityLauncher.openLogin( this.introduceActivity );
                break;
            case R.id.iv_register:
                store.putValue( "notFirst", "true" );
                ActivityLauncher.openRegister( this.introduceActivity );
                break;
            default:
                break;
        }
    }
}
