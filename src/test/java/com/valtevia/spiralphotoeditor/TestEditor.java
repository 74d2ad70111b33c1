/*
 * Drives the app's activities the way Android would. It builds the launcher, answers its photo
 * pick with a file URI, builds the editor from the intent the launcher started, and waits for the
 * cut-out. Results for activities started for result are passed back through Robolectric's
 * ShadowActivity: answer() replies directly, and runForResult() runs the started activity and
 * forwards what it set. Touch helpers feed synthetic MotionEvents to views, and waitFor alternates
 * between idling the main looper and sleeping so work on other threads can finish.
 */
package com.valtevia.spiralphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;
import com.valtevia.spiralphotoeditor.activity.LG_StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app as Android would for the tests: the launcher, the picker's answer, the editor. */
final class TestEditor {
    /**
     * The path is relative to the test run's working directory, so tests must run with the module
     * folder as that directory.
     */
    static final File PHOTO = new File("src/test/resources/person.png");

    private TestEditor() {
    }

    /** From the launcher, with the photo picked, to the editor with its cut-out and frame. */
    static LG_MainActivity start(File photo) {
        startPicasso();
        LG_StartActivity launcher = Robolectric.buildActivity(LG_StartActivity.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // Clicks the first child of the launcher's content, which must start the ACTION_PICK
        // request answered next.
        content.getChildAt(0).performClick();
        answer(launcher, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        // Empties the launcher's queue so no started intent is left behind once the editor is
        // built from it.
        shadowOf(launcher).clearNextStartedActivities();
        LG_MainActivity main = Robolectric.buildActivity(LG_MainActivity.class, editor).setup().get();
        // The cut-out arrives after setup, so the editor is returned only once ivChildPicture is
        // set.
        waitFor(() -> main.ivChildPicture != null);
        return main;
    }

    /** Android starts Picasso's provider at launch; Robolectric starts none. */
    static void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valtevia.spiralphotoeditor.com.squareup.picasso");
    }

    static LG_MainActivity start() {
        return start(PHOTO);
    }

    /** Hands the result back to the request the activity made last, which must have the action. */
    static void answer(Activity activity, String action, int resultCode, Intent data) {
        // Fails if no request is queued (null) or if its action differs.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    /** Runs the started activity for result, then hands its result back as Android would. */
    static <T extends Activity> T runForResult(Activity activity, Class<T> type, java.util.function.Consumer<T> user) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the request targets the expected class before building it.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        user.accept(started);
        shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    static void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds of 20 ms looper time plus 20 ms real sleep, so about 10 s of wall
        // time before failing with "timed out". The condition is checked after each idle, so one
        // that is already true still costs one round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static void touch(View view, int action, float x, float y) {
        // Uses downTime 0 for every event. This one-finger form idles the looper after each event
        // so posted work runs, unlike the two-finger form below.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers, the second at (x2, y2). */
    static void touch(View view, int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer 0 keeps the default id 0; pointer 1 needs id 1 so the two fingers are told
        // apart.
        properties[1].id = 1;
        coords[0].x = x1;
        coords[0].y = y1;
        coords[1].x = x2;
        coords[1].y = y2;
        long now = SystemClock.uptimeMillis();
        // Two pointers, with no meta or button state, precision 1, and device, edge flags, source
        // and flags all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag from (x, y) by (dx, dy). */
    static void drag(View view, float x, float y, float dx, float dy) {
        // Uses a single move step, so the handler sees the whole offset as one jump.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static Bitmap render(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw, which
        // is why callers wait for a width.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
