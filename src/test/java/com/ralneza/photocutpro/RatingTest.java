/*
 * Robolectric tests that write an 8x8 PNG into the cache, seed the rating event count in the
 * default shared preferences, then build SaActivity with that file's path as intent data and drain
 * the main looper so any prompt is shown. open is the common entry point, and answer builds on it
 * to press one button of the latest AlertDialog. The tests then read which count, done or denied
 * flags the answer left behind, and which intent the positive button started.
 */
package com.ralneza.photocutpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralneza.photocutpro.acti.SaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The saved screen and its rating prompt: SaActivity started as SaveToGalleryTask starts it, with
 * a saved file's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingTest {
    SharedPreferences prefs;
    File saved;

    @Before
    public void saveAPicture() throws Exception {
        // Every AsyncTask then runs on the calling thread, so work handed to one completes inside
        // setup rather than waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // The bitmap's content is never checked; it only has to decode, so that the preview
            // gets a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private SaActivity open(int count, File file) {
        // commit writes synchronously, so the count is in place before the activity is built and
        // reads it.
        prefs.edit().putInt("KEY_OF_RATING_EVENT_COUNT", count).commit();
        final SaActivity activity = Robolectric.buildActivity(SaActivity.class,
                new Intent().setData(Uri.parse(file.getPath()))).setup().get();
        // The main looper is paused, so the dialog and any posted work appear only once it is
        // idled.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        // A count of 4 is the value that shows the prompt; open(3, …) in the next test shows none.
        open(4, saved);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void fourthSaveAsksForARatingAndOkOpensTheStore() {
        final SaActivity activity = open(4, saved);
        assertNotNull(activity.previewView.getDrawable());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("KEY_OF_RATING_IS_DONE", false));
        final Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.ralneza.photocutpro"), market.getData());
    }

    @Test
    public void noPromptBeforeTheFourthSaveOrOnceDenied() {
        open(3, saved);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the denied flag set, even a count of 4 brings no dialog.
        prefs.edit().putBoolean("KEY_OF_RATING_IS_DENIED", true).commit();
        open(4, saved);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterAndCancelRestartTheCountAndNoDenies() {
        answer(DialogInterface.BUTTON_NEUTRAL);
        // The -1 default tells a missing key apart from a count that Later reset to 0.
        assertEquals(0, prefs.getInt("KEY_OF_RATING_EVENT_COUNT", -1));
        open(4, saved);
        // Cancelling the dialog without a button has the same effect as Later: the count goes back
        // to 0.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(0, prefs.getInt("KEY_OF_RATING_EVENT_COUNT", -1));
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Only the negative button sets the denied flag.
        assertTrue(prefs.getBoolean("KEY_OF_RATING_IS_DENIED", false));
    }

    @Test
    public void unreadableFileFinishes() {
        // With a file that cannot be read, the activity finishes itself instead of showing a
        // preview.
        assertTrue(open(0, new File(saved.getParent(), "missing.png")).isFinishing());
    }
}
