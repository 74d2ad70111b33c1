/*
 * Checks that picking the test photo opens the editor with a cut-out and exactly one spiral layer
 * in each container.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void pickedPhotoOpensEditorWithCutOutAndGlitterFrame() {
        LG_MainActivity main = TestEditor.start();

        Bitmap photo = BitmapFactory.decodeFile(TestEditor.PHOTO.getPath());
        Bitmap cutOut = ((BitmapDrawable) main.ivMainPic.getDrawable()).getBitmap();
        // (5, 5) lies in the photo's background, which the cut-out must clear. (80, 120) lies on
        // the person and must keep the photo's exact colour.
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(5, 5));
        assertEquals(photo.getPixel(80, 120), cutOut.getPixel(80, 120));
        assertEquals(1, main.rlIconsContainer.getChildCount());
        assertEquals(1, main.rlIconsContainerOverlay.getChildCount());
    }
}
