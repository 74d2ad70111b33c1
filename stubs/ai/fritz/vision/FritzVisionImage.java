// Stand-in for the segmentation SDK's image (ai.fritz, not served here): holds the photo and cuts
// it out along a mask.
package ai.fritz.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FritzVisionImage {
    private final Bitmap bitmap;

    private FritzVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FritzVisionImage fromBitmap(Bitmap bitmap) {
        return new FritzVisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The photo's pixels where the mask has alpha, transparent pixels elsewhere. */
    public Bitmap mask(Bitmap maskBitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] mask = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap.createScaledBitmap(maskBitmap, width, height, false).getPixels(mask, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(mask[i]) == 0) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
