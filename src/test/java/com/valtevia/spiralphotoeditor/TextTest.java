/*
 * Checks text stickers. The Text button opens an LG_TextDialog, and confirm() fills its text,
 * picks a typeface radio button and presses done. The result is a sticker in the overlay whose tag
 * holds the text, the typeface and a rendered bitmap. Tapping an existing text sticker reopens the
 * dialog prefilled and updates that sticker in place, and empty text adds nothing.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valtevia.spiralphotoeditor.dialog.LG_TextDialog;
import com.valtevia.spiralphotoeditor.views.LG_StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    private LG_MainActivity main;
    /**
     * Overlay child 0 is the spiral's front layer, so text stickers start at index 1.
     */
    private ViewGroup overlay;

    @Before
    public void setUp() {
        main = TestEditor.start();
        overlay = main.rlIconsContainerOverlay;
    }

    /** Types the text into the open text dialog, chooses the typeface and confirms. */
    private LG_TextDialog confirm(String text, int typeface) {
        // Relies on the text dialog being the latest one shown; the cast fails if another dialog
        // opened after it.
        LG_TextDialog dialog = (LG_TextDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText(text);
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.rgTypeface)).getChildAt(typeface)).setChecked(true);
        dialog.findViewById(R.id.btnDone).performClick();
        return dialog;
    }

    private LG_StickerView addText() {
        main.findViewById(R.id.ibText).performClick();
        // Radio index 1 is the serif choice, as the next assertions check.
        confirm("Hello", 1);
        return (LG_StickerView) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    @Test
    public void confirmedTextIsAddedAsStickerInEdit() {
        LG_StickerView sticker = addText();

        LG_StickerTag tag = (LG_StickerTag) sticker.getTag();
        assertEquals("Hello", tag.getText());
        assertSame(Typeface.SERIF, tag.getTypeface());
        // A single short word renders wider than it is tall.
        assertTrue(tag.getBitmap().getWidth() > tag.getBitmap().getHeight());
        assertSame(sticker, main.mCurrentView);
    }

    @Test
    public void tapOnTextInEditReopensDialogAndReplacesText() {
        LG_StickerView sticker = addText();
        TestEditor.waitFor(() -> sticker.getWidth() > 0);

        // The new sticker is centred, so a tap at the overlay centre hits it and reopens the
        // dialog instead of adding another sticker.
        TestEditor.tap(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        LG_TextDialog dialog = (LG_TextDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.etText)).getText().toString());
        assertTrue(((RadioButton) ((RadioGroup) dialog.findViewById(R.id.rgTypeface)).getChildAt(1)).isChecked());
        confirm("World", 2);

        // Still two children, the spiral front and the same sticker, whose tag is updated in
        // place.
        assertEquals(2, overlay.getChildCount());
        assertEquals("World", ((LG_StickerTag) sticker.getTag()).getText());
        // Radio index 2 maps to MONOSPACE.
        assertSame(Typeface.MONOSPACE, ((LG_StickerTag) sticker.getTag()).getTypeface());
    }

    @Test
    public void emptyTextAddsNothingAndSaysBitmapIsNull() {
        main.findViewById(R.id.ibText).performClick();
        confirm("", 0);

        // Only the spiral's front layer remains, and the empty text produces this toast.
        assertEquals(1, overlay.getChildCount());
        assertEquals("Bitmap is null", ShadowToast.getTextOfLatestToast());
    }
}
