// Stand-in for the segmentation SDK's result (ai.fritz, not served here): the per-pixel person
// scores of SegmentationPredictor, turned into a coloured mask.
package ai.fritz.vision.imagesegmentation;

import android.graphics.Bitmap;

public class SegmentationResult {
    private final int width;
    private final int height;
    private final float[] scores;

    SegmentationResult(int width, int height, float[] scores) {
        this.width = width;
        this.height = height;
        this.scores = scores;
    }

    /**
     * The mask is the colour at maxAlpha where a pixel scores at least fullScore, transparent
     * where it scores below zeroScore, and in between it fades linearly. blurRadius (edge
     * softening) is accepted and not applied by this stand-in.
     */
    public Bitmap buildSingleClassMask(MaskClass maskClass, int maxAlpha, float fullScore, float zeroScore, int color, float blurRadius) {
        int[] pixels = new int[scores.length];
        for (int i = 0; i < scores.length; i++) {
            int alpha;
            if (scores[i] >= fullScore) {
                alpha = maxAlpha;
            } else if (scores[i] < zeroScore) {
                alpha = 0;
            } else {
                alpha = (int) (maxAlpha * (scores[i] - zeroScore) / (fullScore - zeroScore));
            }
            pixels[i] = (alpha << 24) | (color & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
