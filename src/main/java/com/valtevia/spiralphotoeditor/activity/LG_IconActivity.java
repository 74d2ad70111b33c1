/*
 * Fills a grid with one tappable cell per file in the assets' stickers folder. Tapping a cell or
 * the gallery button ends the screen through the same finishWithPath route. The caller receives
 * RESULT_OK with an "image_path" extra and tells the two cases apart by that value.
 */
package com.valtevia.spiralphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.valtevia.spiralphotoeditor.R;
import com.valtevia.spiralphotoeditor.utils.LG_FileUtils;

/**
 * The sticker picker. It returns the tapped sticker's path as "image_path", or an empty path when
 * the user asks for a photo from the gallery instead.
 */
public class LG_IconActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_activity_icon);
        ViewGroup glStickers = (ViewGroup) findViewById(R.id.gl_stickers);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String path : LG_FileUtils.getAssetItems(this, "stickers")) {
            View view = inflater.inflate(R.layout.lg_item_sticker, glStickers, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            Picasso.get().load(Uri.parse(path)).fit().into(imageView);
            // Each listener captures its own final path, so a tap returns the sticker of that
            // cell.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishWithPath(path);
                }
            });
            glStickers.addView(view);
        }
        // This shares the result route with the stickers, so the caller sees one result code for
        // both.
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithPath("");
            }
        });
    }

    /**
     * Pressing back never reaches this method, so the caller then gets the activity's default
     * RESULT_CANCELED and no extra.
     */
    private void finishWithPath(String path) {
        setResult(RESULT_OK, new Intent().putExtra("image_path", path));
        finish();
    }
}
