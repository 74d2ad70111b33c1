/*
 * Covers stickers in the editor: picking one from the sticker picker, or cropping a gallery photo
 * into one, then moving, scaling, rotating and deleting it by touch, and setting its opacity and
 * fading bars. Every path goes through TestEditor's activity-for-result round trips. Each new
 * sticker becomes the last child of the overlay and the current view. The colour checks rely on
 * the first two picker stickers being RED and GREEN where the tests sample them.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valtevia.spiralphotoeditor.activity.LG_IconActivity;
import com.valtevia.spiralphotoeditor.views.LG_StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    private static final int RED = Color.rgb(230, 60, 60);
    private static final int GREEN = Color.rgb(60, 200, 90);
    private LG_MainActivity main;

    @Before
    public void setUp() {
        main = TestEditor.start();
    }

    /** Taps a button of the sticker picker that the Stickers button opens; returns the new sticker. */
    private LG_StickerView pick(final int sticker) {
        main.findViewById(R.id.ibStickers).performClick();
        LG_IconActivity icon = TestEditor.runForResult(main, LG_IconActivity.class, a -> {
            ViewGroup stickers = (ViewGroup) a.findViewById(R.id.gl_stickers);
            (sticker < 0 ? a.findViewById(R.id.btnGallery) : stickers.getChildAt(sticker).findViewById(R.id.iv)).performClick();
        });
        // The picker must be opened in mode 0; a missing extra reads as -1 and fails.
        assertEquals(0, icon.getIntent().getIntExtra("mode", -1));
        // The overlay's last child is the newest sticker, since child 0 holds the spiral's front
        // layer.
        LG_StickerView view = (LG_StickerView) main.rlIconsContainerOverlay.getChildAt(main.rlIconsContainerOverlay.getChildCount() - 1);
        // Waits for layout, so width and height are known before callers touch or render the
        // sticker.
        TestEditor.waitFor(() -> view.getWidth() > 0);
        return view;
    }

    private static LG_StickerTag tag(View view) {
        return (LG_StickerTag) view.getTag();
    }

    /**
     * Maps a fraction onto the track between the paddings. For example, width 300 with 16 px
     * padding on each side and fraction 0.5 gives 16 + 0.5 × 268 = 150. A drag of (0, 0) is a
     * touch down, move and up at that point, which the bar reports as coming from the user.
     */
    private static void userDrag(SeekBar seekBar, float fraction) {
        TestEditor.waitFor(() -> seekBar.getWidth() > 0);
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        TestEditor.drag(seekBar, x, seekBar.getHeight() / 2f, 0, 0);
    }

    @Test
    public void tappedStickerIsAddedInEdit() throws IOException {
        LG_StickerView sticker = pick(0);

        assertTrue(tag(sticker).getBitmap().sameAs(BitmapFactory.decodeStream(main.getAssets().open("stickers/sticker_1.png"))));
        assertSame(sticker, main.mCurrentView);
        assertEquals(View.VISIBLE, main.llStickerSeekbar.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void galleryPhotoIsCroppedFreelyIntoHalfFadedStickerOf200dp() throws IOException {
        // A 900 × 600 all-red photo is saved as PNG so the picker answer can point to a real file.
        File photo = new File(main.getCacheDir(), "wide.png");
        Bitmap wide = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        wide.eraseColor(RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.ibStickers).performClick();
        TestEditor.runForResult(main, LG_IconActivity.class, a -> a.findViewById(R.id.btnGallery).performClick());
        TestEditor.answer(main, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen is opened and answered without any user action.
        TestEditor.runForResult(main, CropImageActivity.class, a -> { });

        // Child 1 is the sticker, since child 0 is the spiral's front layer.
        LG_StickerView sticker = (LG_StickerView) main.rlIconsContainerOverlay.getChildAt(1);
        // Under xhdpi, 200 dp is 400 px. Scaling 900 × 600 to width 400 gives a height of 600 ×
        // 400 / 900 = 266.7, kept as 266.
        assertEquals(400, tag(sticker).getBitmap().getWidth());
        assertEquals(266, tag(sticker).getBitmap().getHeight());
        // A new photo sticker starts half faded: blending 50 and paint alpha 127, which is half of
        // 255 rounded down.
        assertEquals(50, tag(sticker).getBlending());
        assertEquals(127, sticker.getAlphaPaint().getAlpha());
        assertSame(sticker, main.mCurrentView);
    }

    @Test
    public void stickerInEditMovesScalesRotatesAndDeletesByItsHandles() {
        LG_StickerView first = pick(0);
        LG_StickerView second = pick(1);
        ViewGroup overlay = main.rlIconsContainerOverlay;
        float cx = overlay.getWidth() / 2f;
        float cy = overlay.getHeight() / 2f;

        // Both stickers start centred, with the second on top and current. Dragging from the
        // centre 100 px up moves only that sticker, so green shows 100 px above centre and the
        // spot 40 px below is clear.
        TestEditor.drag(overlay, cx, cy, 0, -100);
        assertEquals(GREEN, TestEditor.render(second).getPixel((int) cx, (int) cy - 100));
        assertEquals(Color.TRANSPARENT, TestEditor.render(second).getPixel((int) cx, (int) cy + 40));

        // A tap 30 px left of centre, off the moved sticker, selects the first sticker and moves
        // it to the end of mViews.
        TestEditor.tap(overlay, cx - 30, cy);
        assertSame(first, main.mCurrentView);
        assertSame(first, main.mViews.get(main.mViews.size() - 1));

        // Dragging from the lower-right point 64 px further out enlarges the sticker, so red now
        // reaches 90 px left of centre.
        TestEditor.drag(overlay, cx + 64, cy + 64, 64, 64);
        assertEquals(RED, TestEditor.render(first).getPixel((int) cx - 90, (int) cy));
        // This drag starts where the last one ended, (cx + 128, cy + 128). The tap at (cx + 128,
        // cy − 128) then takes the sticker out of the overlay.
        TestEditor.drag(overlay, cx + 128, cy + 128, -256, 0);
        TestEditor.tap(overlay, cx + 128, cy - 128);
        assertEquals(-1, overlay.indexOfChild(first));
        // Removing the current sticker also hides its bars.
        assertEquals(View.GONE, main.llStickerSeekbar.getVisibility());
    }

    @Test
    public void stickerBarsActOnUserDragsOnlyAndFadeFromTheOriginal() {
        LG_StickerView sticker = pick(0);
        Bitmap original = tag(sticker).getBitmap();
        SeekBar opacity = (SeekBar) main.findViewById(R.id.sbStickerOpacity);
        SeekBar fading = (SeekBar) main.findViewById(R.id.sbStickerFadding);

        // setProgress from code is not a user change, so neither the paint alpha nor the blending
        // moves.
        opacity.setProgress(100);
        fading.setProgress(40);
        assertEquals(255, sticker.getAlphaPaint().getAlpha());
        assertEquals(0, tag(sticker).getBlending());

        // A point 50 px left of centre, inside the sticker, which stays red until fading starts.
        int edgeX = (int) (main.rlIconsContainerOverlay.getWidth() / 2f - 50);
        int edgeY = main.rlIconsContainerOverlay.getHeight() / 2;
        assertEquals(RED, TestEditor.render(sticker).getPixel(edgeX, edgeY));
        // Two drags in a row: the blending follows the last one, and the tag keeps the same
        // original bitmap, so each fade is made from the unfaded picture.
        userDrag(fading, 0.5f);
        userDrag(fading, 0.3f);
        assertEquals(fading.getProgress(), tag(sticker).getBlending());
        assertSame(original, tag(sticker).getBitmap());
        assertTrue(Color.alpha(TestEditor.render(sticker).getPixel(edgeX, edgeY)) < 255);
        userDrag(opacity, 0.5f);
        assertEquals(opacity.getProgress(), sticker.getAlphaPaint().getAlpha());
        // Makes sure the opacity drag really moved away from full, so the alpha check above is not
        // met by the default value.
        assertNotEquals(255, opacity.getProgress());
    }

    @Test
    public void blendingSkipsStepsUnlessForcedAndFadesOverRadiusOfShorterSide() {
        Bitmap photo = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);

        // With progress 15 the method returns null unless the last argument forces it. Progress 0
        // and progress 50 each give a bitmap.
        assertNull(main.setBlendingProgress(photo, 15, false));
        assertNotNull(main.setBlendingProgress(photo, 15, true));
        assertNotNull(main.setBlendingProgress(photo, 0, false));
        Bitmap faded = main.setBlendingProgress(photo, 50, false);

        // The photo is 600 × 900, so its shorter side is 600. Along row 450 at progress 50, alpha
        // rises from near 0 at the left edge, through about 128 (±40) at x = 100, to over 250 at x
        // = 300, the centre column.
        assertTrue(Color.alpha(faded.getPixel(0, 450)) < 30);
        assertEquals(128, Color.alpha(faded.getPixel(100, 450)), 40);
        assertTrue(Color.alpha(faded.getPixel(300, 450)) > 250);
    }
}
