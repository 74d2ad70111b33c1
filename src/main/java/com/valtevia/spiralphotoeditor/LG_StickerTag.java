package com.valtevia.spiralphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Kept as a sticker view's tag: the original, unblended picture, the text and typeface of a text
 * sticker, and the sticker's fading (blending) progress.
 */
public class LG_StickerTag {
    private final Bitmap bitmap;
    private final boolean isText;
    private final String text;
    private final Typeface typeface;
    private int blending;

    public LG_StickerTag(Bitmap bitmap, boolean isText, String text, Typeface typeface) {
        this.bitmap = bitmap;
        this.isText = isText;
        this.text = text;
        this.typeface = typeface;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getBlending() {
        return blending;
    }

    public void setBlending(int blending) {
        this.blending = blending;
    }
}
