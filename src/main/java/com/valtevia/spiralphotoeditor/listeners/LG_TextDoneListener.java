package com.valtevia.spiralphotoeditor.listeners;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Told when the text dialog is confirmed: the text drawn into a bitmap (null for no text), the
 * text and its typeface.
 */
public interface LG_TextDoneListener {
    void onTextDone(Bitmap bitmap, String text, Typeface typeface);
}
