package com.valtevia.spiralphotoeditor.utils;

import android.graphics.Bitmap;

/**
 * State shared between screens: the last picture the editor rendered.
 */
public class LG_Global {
    public static Bitmap bitmap;
}
