/*
 * Robolectric tests for SActivity, the cut-out preview. open encodes a 40x10 bitmap with
 * BitmapStorage and writes it as "erased.bitmapbytes"; start then builds the activity and advances
 * the main looper by a second. One test reaches SActivity through EActivity instead: it stores a
 * picture with ImageUtils, taps the left half, presses done and starts the intent the editor sent.
 * The others move the smooth SeekBar, or press save and check the started SaActivity intent, the
 * PNG on disk, the recorded MediaStore insert, the rating count and the progress dialog.
 */
package com.ralneza.photocutpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.acti.SActivity;
import com.ralneza.photocutpro.acti.SaActivity;
import com.ralneza.photocutpro.task.BitmapStorage;
import com.ralneza.photocutpro.util.ImageUtils;
import com.ralneza.photocutpro.vie.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/** Done in the editor, the cut-out's preview, smooth edges and save to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    /**
     * Opaque blue in ARGB order; the top byte is alpha, so a pixel read back as 0 is fully
     * transparent.
     */
    static final int BLUE = 0xFF0000FF;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A 40x10 picture: transparent left half, blue right half, as SaveErasedTask stores it. */
    private SActivity open() {
        final Bitmap cut = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        // Columns 20 to 39 are blue; columns 0 to 19 keep createBitmap's transparent zero pixels,
        // so the edge lies between 19 and 20.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 10; y++) cut.setPixel(x, y, BLUE);
        BitmapStorage.write(RuntimeEnvironment.getApplication(), "erased.bitmapbytes", BitmapStorage.encode(cut));
        return start(new Intent());
    }

    private SActivity start(Intent intent) {
        final SActivity activity = Robolectric.buildActivity(SActivity.class, intent).setup().get();
        // idleFor also runs messages posted with a delay of up to one second, which a plain idle
        // leaves queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void doneShowsTheCutOut() {
        final Bitmap picture = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        // Columns 0 to 19 become red, so the picture has a red left half and a blue right half.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 10; y++) picture.setPixel(x, y, 0xFFFF0000);
        ImageUtils.storeImageBytes(BitmapStorage.encode(picture));
        final EActivity editor = Robolectric.buildActivity(EActivity.class).setup().get();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap is a quarter of the way across the view and halfway down, which the test
            // expects to land in the red half.
            editor.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    editor.drawingView.getWidth() / 4f, editor.drawingView.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The intent the editor started is passed straight to SActivity, as if the system had
        // delivered it.
        final SActivity preview = start(shadowOf(editor).getNextStartedActivity());
        // The tapped red half arrives fully transparent, while the blue half is left as it was.
        assertEquals(0, preview.resultBitmap.getPixel(10, 5));
        assertEquals(BLUE, preview.resultBitmap.getPixel(30, 5));
        assertTrue(preview.findViewById(R.id.save).isClickable());
    }

    @Test
    public void smoothSoftensTheEdgeAndZeroCopies() {
        final SActivity activity = open();
        final SeekBar smooth = activity.findViewById(R.id.smooth);
        smooth.setProgress(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The unsigned shift takes the top byte as alpha, 0 to 255. Column 19 is the last
        // transparent column beside the blue edge, so a smooth of 1 gives it a partial alpha.
        final int alpha = activity.resultBitmap.getPixel(19, 5) >>> 24;
        assertTrue(alpha > 0 && alpha < 255);

        smooth.setProgress(0);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] source = new int[400], result = new int[400];
        activity.sourceBitmap.getPixels(source, 0, 40, 0, 0, 40, 10);
        activity.resultBitmap.getPixels(result, 0, 40, 0, 0, 40, 10);
        // At progress 0 the result must equal the source pixel for pixel, all 400 of them (40x10).
        assertArrayEquals(source, result);
    }

    @Test
    public void saveWritesThePngCountsItAndOpensTheSavedScreen() {
        // Robolectric's fake MediaStore refuses the _data column that Android 11 and later take
        // with a file path in Pictures: the insert is recorded here instead.
        ShadowContentResolver.registerProviderInternal("media", null);
        final SActivity activity = open();
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaActivity.class.getName(), saved.getComponent().getClassName());
        final File file = new File(saved.getData().getPath());
        // The file lands in the public Pictures directory, in a subfolder named by the
        // save_directory string.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.save_directory)), file.getParentFile());
        // The decoded PNG keeps the 40x10 size of the stored cut-out.
        final Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, png.getWidth());
        assertEquals(10, png.getHeight());
        // The first insert recorded by the shadow resolver carries the saved file's path in its
        // DATA column.
        assertEquals(file.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // One save takes the count from its default of 0 to 1; RatingTest shows the prompt once it
        // reaches 4.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("KEY_OF_RATING_EVENT_COUNT", 0));
        // Progress above 0 shows that the save advanced the ProgressDialog, which is still the
        // latest dialog.
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).progressBar.getProgress() > 0);
    }

    @Test
    public void noStoredImageFinishes() {
        // No stored bytes are written here, so SActivity has nothing to preview and finishes.
        assertTrue(start(new Intent()).isFinishing());
    }
}
