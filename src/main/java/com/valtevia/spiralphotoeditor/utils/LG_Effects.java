/*
 * Each applyEffectN builds a ColorMatrix and sets it as the ImageView's colour filter. A new
 * filter replaces the old one, so effects never stack, and applyEffectNone removes the filter.
 * Only drawing is tinted, while the drawable's pixels stay unchanged. The matrices come from four
 * fixed tables and three helpers: saturation, per-channel scaling with an offset, and contrast
 * built on that scaling.
 */
package com.valtevia.spiralphotoeditor.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects, each a colour matrix filter on the ImageView.
 */
public class LG_Effects {
    /**
     * Each row gives one output channel in the order R, G, B, A. The first four columns weight the
     * input R, G, B and A, and the fifth adds an offset on the 0–255 scale. In sepia every output
     * channel mixes all three colour inputs.
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Each colour channel becomes 255 minus itself, so red 55 turns into 200, while alpha is kept
     * as it is.
     */
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};
    /**
     * The first and third rows swap red and blue, and green and alpha pass through unchanged.
     */
    private static final float[] SWAP_RED_BLUE = {
            0, 0, 1, 0, 0,
            0, 1, 0, 0, 0,
            1, 0, 0, 0, 0,
            0, 0, 0, 1, 0};
    private static final float[] SWAP_RED_GREEN = {
            0, 1, 0, 0, 0,
            1, 0, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    public static void applyEffect1(ImageView imageView) {
        // Saturation 0 reduces each pixel to its grey luminance.
        apply(imageView, saturation(0f));
    }

    public static void applyEffect2(ImageView imageView) {
        apply(imageView, new ColorMatrix(SEPIA));
    }

    public static void applyEffect3(ImageView imageView) {
        apply(imageView, new ColorMatrix(INVERT));
    }

    public static void applyEffect4(ImageView imageView) {
        // Saturation 2 doubles each colour's distance from its grey value, and the results are
        // clamped to 0–255.
        apply(imageView, saturation(2f));
    }

    public static void applyEffect5(ImageView imageView) {
        apply(imageView, saturation(0.5f));
    }

    public static void applyEffect6(ImageView imageView) {
        apply(imageView, channels(1.2f, 1f, 0.8f, 0));
    }

    public static void applyEffect7(ImageView imageView) {
        apply(imageView, channels(0.8f, 1f, 1.2f, 0));
    }

    public static void applyEffect8(ImageView imageView) {
        apply(imageView, channels(1f, 0.6f, 0.6f, 0));
    }

    public static void applyEffect9(ImageView imageView) {
        apply(imageView, channels(0.6f, 1f, 0.6f, 0));
    }

    public static void applyEffect10(ImageView imageView) {
        apply(imageView, channels(0.6f, 0.6f, 1f, 0));
    }

    public static void applyEffect11(ImageView imageView) {
        // Adds 40 to each channel without scaling, so 100 becomes 140 and 230 clamps at 255.
        apply(imageView, channels(1f, 1f, 1f, 40));
    }

    public static void applyEffect12(ImageView imageView) {
        apply(imageView, channels(0.6f, 0.6f, 0.6f, 0));
    }

    public static void applyEffect13(ImageView imageView) {
        apply(imageView, contrast(1.5f));
    }

    public static void applyEffect14(ImageView imageView) {
        apply(imageView, contrast(0.6f));
    }

    public static void applyEffect15(ImageView imageView) {
        apply(imageView, new ColorMatrix(SWAP_RED_BLUE));
    }

    public static void applyEffect16(ImageView imageView) {
        apply(imageView, new ColorMatrix(SWAP_RED_GREEN));
    }

    public static void applyEffect17(ImageView imageView) {
        apply(imageView, channels(1f, 0.5f, 1f, 0));
    }

    public static void applyEffect18(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 0.5f, 0));
    }

    public static void applyEffect19(ImageView imageView) {
        apply(imageView, channels(0.5f, 1f, 1f, 0));
    }

    /** Black and white at high contrast. */
    public static void applyEffect20(ImageView imageView) {
        ColorMatrix matrix = saturation(0f);
        // postConcat applies the contrast after the greyscale step, so contrast stretches the grey
        // values.
        matrix.postConcat(contrast(2f));
        apply(imageView, matrix);
    }

    /** Faded sepia. */
    public static void applyEffect21(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix(SEPIA);
        // The fade runs after sepia: black rises to 40 and white drops to 0.8 × 255 + 40 = 244.
        matrix.postConcat(channels(0.8f, 0.8f, 0.8f, 40));
        apply(imageView, matrix);
    }

    /** Dark blue night. */
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, channels(0.4f, 0.5f, 0.9f, 0));
    }

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix contrast(float contrast) {
        // The offset keeps 128 in place. At contrast 1.5 the offset is −64, so 200 becomes 236 and
        // 50 becomes 11; at 0.6 the offset is 51.2, so 200 becomes 171.2.
        return channels(contrast, contrast, contrast, 128 * (1 - contrast));
    }

    /**
     * The alpha row is the identity, so none of the built effects changes transparency.
     */
    private static ColorMatrix channels(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }
}
