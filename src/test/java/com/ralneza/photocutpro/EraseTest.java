/*
 * Drives EActivity on Robolectric with native graphics. Tasks run inline and the main looper is
 * idled after each touch or click, so every assertion sees finished work. Touches are given as
 * fractions of the view width, which DrawingView maps to picture columns, and results are read
 * from erasedBitmap and the button states. The last test calls FloodFiller directly on a tiny
 * array.
 */
package com.ralneza.photocutpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.task.BitmapStorage;
import com.ralneza.photocutpro.util.FloodFiller;
import com.ralneza.photocutpro.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Magic wand, undo, redo, reset and the restore brush through EActivity's views, on a 40x10
 * picture: red left half, blue right half.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {
    /**
     * DARKER_RED differs from RED by 10 in the red channel only, to test tolerance.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, DARKER_RED = 0xFFF50000;
    EActivity editor;

    @Before
    public void openEditor() {
        // Runs AsyncTasks on the calling thread instead of a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Bitmap picture = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 10; y++) picture.setPixel(x, y, RED);
        picture.setPixel(0, 0, DARKER_RED);
        // EActivity reads its picture from ImageUtils, so the test stores the encoded bytes there
        // first.
        ImageUtils.storeImageBytes(BitmapStorage.encode(picture));
        editor = Robolectric.buildActivity(EActivity.class).setup().get();
    }

    /** Touches the drawing view on its middle row, at a fraction of its width (the picture is wider than the view). */
    private void touch(int action, float fraction) {
        // Row 5 is the view's middle; 0.25 lands on column 10 in the red half, 0.75 on column 30
        // in the blue half.
        editor.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                fraction * editor.drawingView.getWidth(), editor.drawingView.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float fraction) {
        touch(MotionEvent.ACTION_DOWN, fraction);
        touch(MotionEvent.ACTION_UP, fraction);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x) {
        return editor.erasedBitmap.getPixel(x, 5);
    }

    @Test
    public void wandErasesTheTappedColourWithinTheTolerance() {
        ((SeekBar) editor.findViewById(R.id.tolerance)).setProgress(4);
        tap(0.25f);
        assertEquals(0, pixel(10));
        assertEquals(0, editor.erasedBitmap.getPixel(0, 0));
        assertEquals(BLUE, pixel(30));
        assertTrue(editor.edited);
        assertTrue(editor.findViewById(R.id.undo).isEnabled());
    }

    @Test
    public void undoBringsTheFillBackAndRedoRepeatsIt() {
        // At the default tolerance the tap clears the red half; undo then loads the base state
        // back, leaving one state and one redo.
        tap(0.25f);
        click(R.id.undo);
        assertEquals(RED, pixel(10));
        assertFalse(editor.findViewById(R.id.undo).isEnabled());
        assertTrue(editor.findViewById(R.id.redo).isEnabled());
        click(R.id.redo);
        assertEquals(0, pixel(10));
        assertTrue(editor.findViewById(R.id.undo).isEnabled());
        assertFalse(editor.findViewById(R.id.redo).isEnabled());
    }

    @Test
    public void undoAndRedoOfAStateThatCannotBeReadChangeNothing() {
        tap(0.25f);
        tap(0.75f);
        click(R.id.undo);
        // Deletes the files both buttons would load next, so the following undo and redo read
        // null.
        BitmapStorage.delete(editor, editor.undoPaths.get(1));
        BitmapStorage.delete(editor, editor.redoPaths.get(0));
        click(R.id.undo);
        click(R.id.redo);
        assertEquals(0, pixel(10));
        assertEquals(BLUE, pixel(30));
        // The failed reads leave the lists and the picture on screen as they were, and the latest
        // dialog is not left showing.
        assertEquals(2, editor.undoPaths.size());
        assertEquals(1, editor.redoPaths.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetAfterTwoFillsMakesThePictureWhole() {
        tap(0.25f);
        tap(0.75f);
        assertEquals(0, pixel(30));
        click(R.id.reset);
        assertEquals(RED, pixel(10));
        assertEquals(BLUE, pixel(30));
        // Reset keeps a single state, so neither undo nor redo is possible.
        assertEquals(1, editor.undoPaths.size());
        assertFalse(editor.findViewById(R.id.undo).isEnabled());
        assertFalse(editor.findViewById(R.id.redo).isEnabled());
    }

    @Test
    public void restoreStrokePaintsTheSourceBackAndItsUndoTakesItBack() {
        tap(0.25f);
        click(R.id.restore);
        // The stroke runs from column 4 to 16 along row 5, and the 2.5-pixel brush covers row 5.
        touch(MotionEvent.ACTION_DOWN, 0.1f);
        touch(MotionEvent.ACTION_MOVE, 0.3f);
        touch(MotionEvent.ACTION_UP, 0.4f);
        // erasedBitmap is unchanged: strokes live only in restoreBitmap until done merges them.
        assertEquals(0, pixel(10));
        assertEquals(RED, editor.restoreBitmap.getPixel(10, 5));
        assertTrue(editor.findViewById(R.id.restore_undo).isEnabled());
        click(R.id.restore_undo);
        // Restore undo loads the blank base layer, leaving one state.
        assertEquals(0, editor.restoreBitmap.getPixel(10, 5));
        assertFalse(editor.findViewById(R.id.restore_undo).isEnabled());
    }

    @Test
    public void tapOnATransparentSpotChangesNothing() {
        tap(0.25f);
        final int[] before = new int[400], after = new int[400];
        editor.erasedBitmap.getPixels(before, 0, 40, 0, 0, 40, 10);
        // The seed is now transparent 0, so the fill only clears pixels that are already 0.
        tap(0.25f);
        editor.erasedBitmap.getPixels(after, 0, 40, 0, 0, 40, 10);
        assertArrayEquals(before, after);
    }

    @Test
    public void fillStopsPastTheToleranceAndAtDiagonals() {
        final int seed = 0xFF101010;
        // Row 0: the seed, blue 10 above (inside), blue 11 above (outside). Row 1: alpha 11 below
        // (outside), black, and the seed's colour reached only diagonally.
        final int[] pixels = {seed, 0xFF10101A, 0xFF10101B, 0xF4101010, 0xFF000000, seed};
        new FloodFiller().nativeFloodFill(pixels, 3, 2, 0, 10);
        // Index 1 differs by 10 in blue and is cleared. Index 2 (11 in blue) and index 3 (11 in
        // alpha) stop the fill, black differs by 16 per channel, and index 5 touches the seed only
        // diagonally.
        assertArrayEquals(new int[] {0, 0, 0xFF10101B, 0xF4101010, 0xFF000000, seed}, pixels);
    }
}
