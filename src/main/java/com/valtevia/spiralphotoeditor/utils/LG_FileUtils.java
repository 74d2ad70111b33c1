package com.valtevia.spiralphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.valtevia.spiralphotoeditor.LG_DirType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LG_FileUtils {
    private final Context context;

    private LG_FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LG_FileUtils getInstance(Context context) {
        return new LG_FileUtils(context);
    }

    /**
     * The files of an assets folder as file:///android_asset/... strings, in name order; none when
     * the folder can't be listed.
     */
    public static List<String> getAssetItems(Context context, String folder) {
        List<String> items = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                items.add("file:///android_asset/" + folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * One folder per type, under the app's pictures folder.
     */
    public File getDir(LG_DirType type) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), type.name());
        dir.mkdirs();
        return dir;
    }

    public File createTempFile(LG_DirType type, String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, getDir(type));
    }

    /**
     * Writes the bitmap as a PNG into the type's folder and returns the new file's path.
     */
    public static String saveBitmapToLocal(LG_DirType type, Bitmap bitmap, Context context) {
        try {
            File file = getInstance(context).createTempFile(type, "IMG_", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Lets the media scanner add the file, so that galleries see it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
