package com.valtevia.spiralphotoeditor.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sees an LG_MultiTouchListener's touches first: onDown when a touch starts, then each event;
 * returning true from onTouch keeps the listener from moving the view.
 */
public interface LG_SelectionListener {
    void onDown(View view);

    boolean onTouch(View view, MotionEvent motionEvent);
}
