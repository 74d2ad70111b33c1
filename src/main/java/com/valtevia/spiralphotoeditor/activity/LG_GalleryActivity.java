/*
 * Lists the files in the gallery folder, sorts them by last-modified time so the newest comes
 * first, and adds one inflated cell per file to the grid. Picasso loads each picture into its cell
 * and scales it there. The screen only shows pictures and sets no click handling on them.
 */
package com.valtevia.spiralphotoeditor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.valtevia.spiralphotoeditor.LG_DirType;
import com.valtevia.spiralphotoeditor.R;
import com.valtevia.spiralphotoeditor.utils.LG_FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The pictures saved in the app's gallery folder, newest first.
 */
public class LG_GalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_activity_gallery);
        ViewGroup glGallery = (ViewGroup) findViewById(R.id.gl_gallery);
        File[] files = LG_FileUtils.getInstance(this).getDir(LG_DirType.GALLERY).listFiles();
        // Comparing b with a reverses the usual order: for a modified at 1000 ms and b at 2000 ms,
        // Long.compare(2000, 1000) is positive, so a is placed after b.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        for (File file : files) {
            // attachToRoot is false, so the grid only supplies layout params here, and the cell is
            // added explicitly at the end of the loop.
            View view = inflater.inflate(R.layout.lg_item_sticker, glGallery, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // The file name gives each picture a label for accessibility services, since the cell
            // has no text.
            imageView.setContentDescription(file.getName());
            // fit() waits until the ImageView has been measured, and centerInside() shows the
            // whole picture without cropping it.
            Picasso.get().load(file).fit().centerInside().into(imageView);
            glGallery.addView(view);
        }
    }
}
