/*
 * Base activity that hides the soft keyboard when a touch lands outside the focused EditText.
 */
package com.dalralio.playingshangzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHideActivity extends Activity {

    /**
     * Returns true only when v is an EditText and the touch point falls outside its
     * window-relative bounds; a null view or a view of another type gives false.
     */
    public boolean isTouchOutside( View v, MotionEvent event ) {
        boolean ret = false;
        if (v != null && (v instanceof EditText)) {
            int locations[] = new int[2];
            v.getLocationInWindow( locations );

            int top = locations[1];
            int left = locations[0];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so edges count as outside: with left 0 and width 100, an
            // x of 0 or of 100 is outside.
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside( v, event )) {
                InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                if (imm != null) {
                    // v cannot be null here, because isTouchOutside returns false for null.
                    imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
                }
            }

            ret = super.dispatchTouchEvent( event );
        } else {
            // Events other than down skip Activity.dispatchTouchEvent and go straight to the
            // window; onTouchEvent handles them when the window does not.
            ret = getWindow().superDispatchTouchEvent( event ) || onTouchEvent( event );
        }
        return ret;
    }

}
