// Stand-in for the segmentation SDK's person predictor (ai.fritz, not served here). Its model
// can't be had, so it scores each pixel by how far its colour lies from the photo's mean border
// colour: the further, the more likely it is the person.
package ai.fritz.vision.imagesegmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import ai.fritz.vision.FritzVisionImage;

public class SegmentationPredictor {
    /** A colour this far from the border colour (RGB distance) scores 1. */
    private static final float FULL_DISTANCE = 128f;

    public static SegmentationPredictor create() {
        return new SegmentationPredictor();
    }

    public SegmentationResult predict(FritzVisionImage image) {
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int pixel = pixels[y * width + x];
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        float[] scores = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            float distance = (float) Math.sqrt(square(Color.red(pixels[i]) - red / (float) count)
                    + square(Color.green(pixels[i]) - green / (float) count)
                    + square(Color.blue(pixels[i]) - blue / (float) count));
            scores[i] = Math.min(1f, distance / FULL_DISTANCE);
        }
        return new SegmentationResult(width, height, scores);
    }

    private static float square(float value) {
        return value * value;
    }
}
