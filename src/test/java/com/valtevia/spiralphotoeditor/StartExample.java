package com.valtevia.spiralphotoeditor;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app here: the host's part only. Picks the photo named by -Dphoto, waits for the
 * editor's cut-out and glitter frame, and writes a screenshot of the editor (-Dshot, or
 * target/editor.png). Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void run() throws IOException {
        LG_MainActivity main = TestEditor.start(new File(System.getProperty("photo")));
        File shot = new File(System.getProperty("shot", "target/editor.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(shot)) {
            TestEditor.render(main.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Editor screenshot: " + shot);
    }
}
