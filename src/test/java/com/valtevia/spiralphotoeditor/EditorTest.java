/*
 * Drives the editor through its frame, touch, opacity, effect, delete and back-key behaviour. Each
 * test starts from TestEditor.start(), so the picked photo's cut-out and one spiral are already on
 * screen. The spiral is two image views: the back layer is child 0 of rlIconsContainer and the
 * front layer is child 0 of rlIconsContainerOverlay. back() and front() read these afresh on each
 * call, because the frames bar swaps them out. Tests act through clicks, synthetic touches and
 * seek bar changes, then check view state, colour filters, toasts and dialogs.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valtevia.spiralphotoeditor.utils.LG_ViewState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * A new editor is built for each test in setUp, so no test sees another test's spiral, filters
     * or dialogs.
     */
    private LG_MainActivity main;

    @Before
    public void setUp() {
        main = TestEditor.start();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Returns null once the container is empty, as after deleteSpiralView, so callers use it only
     * while a spiral is shown.
     */
    private ImageView back() {
        return (ImageView) main.rlIconsContainer.getChildAt(0);
    }

    private ImageView front() {
        return (ImageView) main.rlIconsContainerOverlay.getChildAt(0);
    }

    private static Bitmap bitmap(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /**
     * Copies the view's colour filter into a fresh matrix and returns its 20 values. The view must
     * carry a ColorMatrixColorFilter; with a null filter the getColorMatrix call fails.
     */
    private static float[] filter(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) imageView.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void framesBarThumbnailReplacesSpiralWithBackAndFrontOfItsIndex() throws IOException {
        view(R.id.ibFrames).performClick();
        assertEquals(View.VISIBLE, main.spiralEffectScroll.getVisibility());
        ViewGroup thumbnails = (ViewGroup) view(R.id.ll_spiral_effects);
        assertEquals(3, thumbnails.getChildCount());

        // The thumbnail at child index 1 is expected to load the assets numbered 2, so asset
        // numbers run one above the index.
        thumbnails.getChildAt(1).findViewById(R.id.iv).performClick();

        // One child in each container after the tap shows that the old spiral was replaced rather
        // than stacked under the new one.
        assertEquals(1, main.rlIconsContainer.getChildCount());
        assertEquals(1, main.rlIconsContainerOverlay.getChildCount());
        assertTrue(bitmap(back()).sameAs(BitmapFactory.decodeStream(main.getAssets().open("spiral_back/spiral_2.png"))));
        assertTrue(bitmap(front()).sameAs(BitmapFactory.decodeStream(main.getAssets().open("spiral_front/spiral_2.png"))));
        // A second click on the same button hides the bar, so the button toggles it.
        view(R.id.ibFrames).performClick();
        assertEquals(View.GONE, main.spiralEffectScroll.getVisibility());
    }

    @Test
    public void dragAndPinchMoveBackAndFrontTogether() {
        // The drag lands only on the front layer, yet the back layer must follow by the same (30,
        // 20).
        TestEditor.drag(front(), 100, 100, 30, 20);
        assertEquals(30, back().getTranslationX(), 0.01);
        assertEquals(20, back().getTranslationY(), 0.01);

        TestEditor.touch(front(), MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer 1 goes down 50 px right of pointer 0. Moving it to (100, 200) makes the gap 100
        // px straight down, so the spread doubles (scale 2) and the line between the fingers turns
        // from 0° to 90°.
        TestEditor.touch(front(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        TestEditor.touch(front(), MotionEvent.ACTION_MOVE, 100, 100, 100, 200);

        for (ImageView layer : new ImageView[]{back(), front()}) {
            assertEquals(2, layer.getScaleX(), 0.01);
            assertEquals(90, layer.getRotation(), 0.01);
        }
        // Any shift the pinch adds must also be the same on both layers.
        assertEquals(front().getTranslationX(), back().getTranslationX(), 0.01);
        assertEquals(front().getTranslationY(), back().getTranslationY(), 0.01);
    }

    @Test
    public void touchesSelectSpiralAndOpacityBarSetsItsAlphaWhileSelected() {
        View opacityBar = view(R.id.ll_frame_opacity_seekbar);
        LG_ViewState state = (LG_ViewState) front().getTag();
        // A freshly added spiral starts selected, with its opacity bar showing.
        assertEquals(View.VISIBLE, opacityBar.getVisibility());

        // (5, 5) is a corner of the main area, outside the spiral, so the tap clears the
        // selection.
        TestEditor.tap(view(R.id.rl_main), 5, 5);
        assertFalse(state.selectionState);
        assertEquals(View.GONE, opacityBar.getVisibility());

        TestEditor.tap(front(), 100, 100);
        assertTrue(state.selectionState);
        assertEquals(View.VISIBLE, opacityBar.getVisibility());
        ((SeekBar) view(R.id.sbFrameOpacity)).setProgress(40);
        assertEquals(0.4f, back().getAlpha(), 0.001f);
    }

    @Test
    public void effectsBarTogglesAndEffectTapAppliesToPhotoAndCutOut() {
        view(R.id.ibEffects).performClick();
        assertEquals(View.VISIBLE, view(R.id.effects_scroll).getVisibility());

        view(R.id.effect3).performClick();
        // Each effect button shows its own filter as a preview. A tap copies that exact matrix
        // (delta 0) to both the photo and the cut-out.
        float[] sepia = filter((ImageView) view(R.id.effect3));
        assertArrayEquals(sepia, filter(main.ivOrigionalPic), 0);
        assertArrayEquals(sepia, filter(main.ivMainPic), 0);
        // The first button removes the filter from both views rather than setting an identity
        // matrix.
        view(R.id.effect1).performClick();
        assertNull(main.ivOrigionalPic.getColorFilter());
        assertNull(main.ivMainPic.getColorFilter());

        view(R.id.ibEffects).performClick();
        assertEquals(View.GONE, view(R.id.effects_scroll).getVisibility());
    }

    @Test
    public void everyEffectButtonPreviewsItsOwnEffect() {
        // All effect buttons share one parent; child 0 is the no-filter button.
        ViewGroup buttons = (ViewGroup) view(R.id.effect1).getParent();
        assertNull(((ImageView) buttons.getChildAt(0)).getColorFilter());
        Set<String> previews = new HashSet<>();
        for (int i = 1; i < buttons.getChildCount(); i++) {
            previews.add(Arrays.toString(filter((ImageView) buttons.getChildAt(i))));
        }
        // The set size equals the button count less one only if no two previews share a matrix.
        assertEquals(buttons.getChildCount() - 1, previews.size());
    }

    @Test
    public void deletingSpiralResetsOpacityBarAndEffectsBarThenRefuses() {
        SeekBar opacity = (SeekBar) view(R.id.sbFrameOpacity);
        opacity.setProgress(40);

        // Called directly rather than through a delete control.
        main.deleteSpiralView();

        // Deleting puts opacity back to 100 and hides the bar, even though the bar showed 40.
        assertEquals(100, opacity.getProgress());
        assertEquals(View.GONE, view(R.id.ll_frame_opacity_seekbar).getVisibility());
        assertEquals(0, main.rlIconsContainer.getChildCount() + main.rlIconsContainerOverlay.getChildCount());
        // With no spiral left, the effects button keeps its bar hidden and shows a toast instead.
        view(R.id.ibEffects).performClick();
        assertEquals(View.GONE, view(R.id.effects_scroll).getVisibility());
        assertEquals("No view is added!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithChangesAsksAndLeavesOnlyOnYes() {
        // The started editor counts as changed, so back opens a confirmation dialog rather than
        // finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exitLayout view only dismisses the dialog and keeps the editor open.
        dialog.findViewById(R.id.exitLayout).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The cancel view is the one that finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
    }
}
