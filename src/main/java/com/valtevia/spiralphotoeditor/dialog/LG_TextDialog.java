/*
 * Shows an edit field and a radio group with one button per entry in TYPEFACES, and preselects the
 * text and typeface given through setLandscape. On Done it dismisses itself and then calls the
 * listener. setLandscape and setTextDoneListener must be called before the dialog is first shown,
 * because onCreate reads their fields.
 */
package com.valtevia.spiralphotoeditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valtevia.spiralphotoeditor.R;
import com.valtevia.spiralphotoeditor.listeners.LG_TextDoneListener;

/**
 * Asks for a text and a typeface and hands them on drawn into a bitmap.
 */
public class LG_TextDialog extends Dialog {
    /**
     * Entry i belongs to the group's i-th child button, both when buttons are styled and when the
     * checked button is turned back into a typeface, so this order must match the layout's
     * buttons.
     */
    private static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
    private String text;
    private Typeface typeface;
    private LG_TextDoneListener textDoneListener;

    public LG_TextDialog(Context context) {
        super(context);
    }

    /**
     * The text and typeface to start from, null for a new text. The layout fits either
     * orientation, so the landscape flag changes nothing.
     */
    public LG_TextDialog setLandscape(boolean landscape, String text, Typeface typeface) {
        this.text = text;
        this.typeface = typeface;
        return this;
    }

    public LG_TextDialog setTextDoneListener(LG_TextDoneListener textDoneListener) {
        this.textDoneListener = textDoneListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lg_dialog_text);
        final EditText etText = (EditText) findViewById(R.id.etText);
        final RadioGroup rgTypeface = (RadioGroup) findViewById(R.id.rgTypeface);
        etText.setText(text);
        for (int i = 0; i < TYPEFACES.length; i++) {
            RadioButton radioButton = (RadioButton) rgTypeface.getChildAt(i);
            radioButton.setTypeface(TYPEFACES[i]);
            // A null typeface, as for a new text, checks the DEFAULT button. The match is by
            // reference against the shared Typeface constants.
            radioButton.setChecked(TYPEFACES[i] == (typeface == null ? Typeface.DEFAULT : typeface));
        }
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str = etText.getText().toString();
                // The checked button's id is turned back into its child position, and that
                // position indexes TYPEFACES.
                Typeface face = TYPEFACES[rgTypeface.indexOfChild(rgTypeface.findViewById(rgTypeface.getCheckedRadioButtonId()))];
                dismiss();
                // The dialog is dismissed before the listener runs. An empty text gives a null
                // bitmap, while the empty string and the typeface are still passed on.
                textDoneListener.onTextDone(str.isEmpty() ? null : drawText(str, face), str, face);
            }
        });
    }

    /** The text in white with a dark shadow, on a transparent bitmap that just holds it. */
    private Bitmap drawText(String str, Typeface face) {
        // All sizes are in dp and are scaled by density: at density 2 the text is 80 px, the
        // padding is 8 px, and the shadow has a 4 px radius and a 2 px offset.
        float density = getContext().getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(face);
        paint.setTextSize(40 * density);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * density, density, density, Color.DKGRAY);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = (int) (4 * density);
        // The width is the measured text rounded up plus padding on both sides, and the height
        // runs from ascent to descent plus padding. For example, text measured at 150.3 px with 8
        // px padding gives a width of 151 + 16 = 167.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(str)) + 2 * padding,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        // The ascent is negative, so the baseline at padding − ascent puts the tops of the tallest
        // glyphs exactly padding pixels below the top edge.
        new Canvas(bitmap).drawText(str, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}
