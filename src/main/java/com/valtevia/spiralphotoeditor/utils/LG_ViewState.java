package com.valtevia.spiralphotoeditor.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Kept as a spiral view's tag: its picture, whether it is a frame, whether it is selected, and
 * the view under it (the spiral's back, for its front) that goes with it.
 */
public class LG_ViewState {
    public Bitmap bitmap;
    public boolean frame;
    public boolean selectionState;
    public View underView;

    public LG_ViewState(Bitmap bitmap, boolean frame, boolean selectionState, View underView) {
        this.bitmap = bitmap;
        this.frame = frame;
        this.selectionState = selectionState;
        this.underView = underView;
    }
}
