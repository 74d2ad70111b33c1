package com.valtevia.spiralphotoeditor.utils;

/**
 * The rectangle that holds the transparent pixels of the cut-out picture.
 */
public class LG_TransparentRect {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public LG_TransparentRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
