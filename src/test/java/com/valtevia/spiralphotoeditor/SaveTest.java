/*
 * Checks saving and the gallery. The Next button writes the edited content to the gallery folder
 * at the content view's size, hands the file to the media scanner and opens the gallery. The
 * gallery lists saved pictures by last-modified time, newest first. Gallery cells carry the file
 * name as the content description of their image, which description() reads.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.valtevia.spiralphotoeditor.activity.LG_GalleryActivity;
import com.valtevia.spiralphotoeditor.utils.LG_FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    /**
     * Assumes the grid already holds a cell at that index; otherwise getChildAt returns null and
     * the call fails.
     */
    private static String description(LG_GalleryActivity gallery, int index) {
        ViewGroup grid = (ViewGroup) gallery.findViewById(R.id.gl_gallery);
        return grid.getChildAt(index).findViewById(R.id.iv).getContentDescription().toString();
    }

    @Test
    public void saveWritesPictureAtContentSizeScansItAndOpensGallery() {
        LG_MainActivity main = TestEditor.start();
        // The tap deselects the spiral and requests a layout. The render waits until no layout is
        // pending, so the comparison bitmap is taken after that layout.
        TestEditor.tap(main.findViewById(R.id.rl_main), 5, 5);
        View contentView = main.findViewById(R.id.rl_content);
        TestEditor.waitFor(() -> !contentView.isLayoutRequested());
        Bitmap content = TestEditor.render(contentView);

        main.findViewById(R.id.ibNext).performClick();
        // Saving is not done within the click, so the test waits for the gallery to be started
        // before checking files.
        TestEditor.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        // Exactly one file must exist, so nothing else is written to the gallery folder during the
        // save.
        File[] saved = LG_FileUtils.getInstance(main).getDir(LG_DirType.GALLERY).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getHeight(), picture.getHeight());
        // Only the size and one centre pixel are compared, so differences elsewhere in the picture
        // would pass.
        int x = picture.getWidth() / 2;
        int y = picture.getHeight() / 2;
        assertEquals(content.getPixel(x, y), picture.getPixel(x, y));
        assertEquals(Collections.singleton(saved[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        LG_GalleryActivity gallery = Robolectric.buildActivity(LG_GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(saved[0].getName(), description(gallery, 0));
        // A save clears the changes flag, so back finishes at once without the dialog EditorTest
        // sees.
        assertFalse(main.changes);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryShowsNewestFirst() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        File older = new File(LG_FileUtils.saveBitmapToLocal(LG_DirType.GALLERY, bitmap, RuntimeEnvironment.getApplication()));
        File newer = new File(LG_FileUtils.saveBitmapToLocal(LG_DirType.GALLERY, bitmap, RuntimeEnvironment.getApplication()));
        // The times are set explicitly one second apart, in milliseconds, so the order does not
        // depend on two saves made within the same clock tick.
        older.setLastModified(2_000_000_000_000L);
        newer.setLastModified(2_000_000_001_000L);

        // The gallery is built directly here, without TestEditor.start, so Picasso's provider must
        // be started by hand.
        TestEditor.startPicasso();
        LG_GalleryActivity gallery = Robolectric.buildActivity(LG_GalleryActivity.class).setup().get();

        assertEquals(newer.getName(), description(gallery, 0));
        assertEquals(older.getName(), description(gallery, 1));
    }
}
