/*
 * Runs the erase editor. The source bitmap comes from the bytes ImageUtils holds, and a mask where
 * opaque means erased is cut out of it to give erasedBitmap. A separate restore layer collects
 * brush strokes painted from the source. DrawingView forwards touches to touch(), which either
 * starts a FloodFillTask or draws on the restore layer. Each committed mask or restore layer is
 * encoded to a numbered file and pushed on its undo list, and the button tasks read those files
 * back. onCreate must build the bitmaps and canvases before any view or task uses them.
 */
package com.ralneza.photocutpro.acti;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.task.ActivityRefreshTask;
import com.ralneza.photocutpro.task.BitmapLruCache;
import com.ralneza.photocutpro.task.BitmapStorage;
import com.ralneza.photocutpro.task.FloodFillTask;
import com.ralneza.photocutpro.task.RedoTask;
import com.ralneza.photocutpro.task.ResetCanvasTask;
import com.ralneza.photocutpro.task.SaveErasedTask;
import com.ralneza.photocutpro.task.SwapPreviewTask;
import com.ralneza.photocutpro.task.UndoTask;
import com.ralneza.photocutpro.util.FloodFiller;
import com.ralneza.photocutpro.util.ImageUtils;
import com.ralneza.photocutpro.util.Navigator;
import com.ralneza.photocutpro.vie.DrawingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor. erasedBitmap is the source with the erase mask (opaque = erased) cut out; the
 * restore layer is drawn over it. Index 0 of each undo list is the state on screen.
 */
public final class EActivity extends Activity {
    public final Navigator navigator = new Navigator(this);
    public final FloodFiller floodFiller = new FloodFiller();
    public final BitmapLruCache bitmapCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
    /**
     * File names of saved mask states, newest first; the matching redo list holds undone states,
     * next to redo first.
     */
    public final ArrayList<String> undoPaths = new ArrayList<>();
    public final ArrayList<String> redoPaths = new ArrayList<>();
    public final ArrayList<String> restoreUndoPaths = new ArrayList<>();
    public final ArrayList<String> restoreRedoPaths = new ArrayList<>();
    /**
     * DST_OUT keeps the destination only where the drawn bitmap is transparent, so drawing a mask
     * with it removes its opaque parts.
     */
    final Paint cut = new Paint();
    /**
     * The source shader makes each stroke paint the source's own pixels at the same coordinates,
     * which is what restoring means.
     */
    final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    public byte[] imageBytes;
    public Uri sourceUri;
    public Bitmap erasedBitmap, restoreBitmap, cachedBitmap;
    public Canvas eraseCanvas, restoreCanvas;
    public float tolerance;
    public boolean edited;
    public DrawingView drawingView;
    public Button resetButton;
    Bitmap sourceBitmap, maskBitmap;
    Button undoButton, redoButton, restoreUndoButton;
    ToggleButton restoreButton;
    float lastX, lastY;
    /**
     * Only grows, so every saved file name is new.
     */
    int states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageBytes = ImageUtils.getImageBytes();
        sourceUri = getIntent().getData();
        sourceBitmap = BitmapStorage.decodeBitmap(imageBytes);
        final int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
        erasedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        restoreBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        eraseCanvas = new Canvas(maskBitmap);
        restoreCanvas = new Canvas(restoreBitmap);
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        brush.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A sixteenth of the longer side: on a 40x10 picture the stroke is 2.5 pixels wide.
        brush.setStrokeWidth(Math.max(width, height) / 16f);
        brush.setStrokeCap(Paint.Cap.ROUND);

        setContentView(R.layout.activity_e);
        drawingView = findViewById(R.id.drawing);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        resetButton = findViewById(R.id.reset);
        restoreButton = findViewById(R.id.restore);
        restoreUndoButton = findViewById(R.id.restore_undo);
        ((SeekBar) findViewById(R.id.tolerance)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales progress by 2.55; progress 4 gives 10.2, which still lets a pixel
                // differing by 10 in one channel match.
                tolerance = progress * 2.55f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Index 0 is the state on screen, so undo loads index 1; updateUndoRedo keeps the button
        // disabled until that entry exists.
        undoButton.setOnClickListener(v -> new UndoTask(this, undoPaths.get(1)).execute());
        redoButton.setOnClickListener(v -> new RedoTask(this, redoPaths.get(0)).execute());
        // The serial executor runs the refresh after the reset.
        resetButton.setOnClickListener(v -> {
            new ResetCanvasTask(this).execute();
            new ActivityRefreshTask(this).execute();
        });
        restoreUndoButton.setOnClickListener(v -> new SwapPreviewTask(this, restoreUndoPaths.get(1)).execute());
        findViewById(R.id.done).setOnClickListener(v -> {
            // The restore strokes are merged into erasedBitmap first, so the saved result includes
            // them.
            new Canvas(erasedBitmap).drawBitmap(restoreBitmap, 0, 0, null);
            new SaveErasedTask(this).execute();
        });

        // The mask starts empty, so this makes erasedBitmap an unchanged copy of the source before
        // the first state is saved.
        refreshErasedBitmap();
        saveUndoState();
        // The blank restore layer becomes the base state that restore undo returns to.
        saveState(restoreBitmap, restoreUndoPaths, restoreRedoPaths);
        updateRestoreUndoRedo(true);
    }

    /** A tap at bitmap pixel (x, y) runs the wand; with restore on, a drag paints the source back. */
    public void touch(int action, float x, float y) {
        final int width = erasedBitmap.getWidth(), height = erasedBitmap.getHeight();
        if (!restoreButton.isChecked()) {
            // Touches that map outside the bitmap, such as on the letterbox around it, start no
            // fill.
            if (action == MotionEvent.ACTION_UP && x >= 0 && y >= 0 && x < width && y < height) {
                new FloodFillTask(this, width, (int) y, 0, (int) x, 0, height).execute();
            }
            return;
        }
        // Resetting the last point makes a new stroke start where the finger went down instead of
        // joining the previous one.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        // On ACTION_DOWN this is a zero-length line, drawn as a dot by the round cap.
        restoreCanvas.drawLine(lastX, lastY, x, y, brush);
        lastX = x;
        lastY = y;
        drawingView.invalidate();
        if (action == MotionEvent.ACTION_UP) {
            // Only a finished stroke becomes a restore state; the moves before it are not saved.
            saveState(restoreBitmap, restoreUndoPaths, restoreRedoPaths);
            updateRestoreUndoRedo(true);
        }
    }

    /**
     * Rebuilds from scratch: clear, draw the source, then cut the mask out with DST_OUT; the
     * result is always true.
     */
    public boolean refreshErasedBitmap() {
        final Canvas canvas = new Canvas(erasedBitmap);
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, cut);
        return true;
    }

    /** Makes the mask opaque where erasedBitmap is transparent, so a fill enters it, and saves it. */
    public void saveUndoState() {
        eraseCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        eraseCanvas.drawBitmap(erasedBitmap, 0, 0, cut);
        saveState(maskBitmap, undoPaths, redoPaths);
        updateUndoRedo(true);
    }

    /**
     * Encodes the bitmap to a new numbered file and pushes its name at index 0. It then deletes
     * every redo file, since a new state ends the redo branch.
     */
    private void saveState(Bitmap bitmap, List<String> paths, List<String> redone) {
        final String name = "state" + states++ + ".bitmapbytes";
        BitmapStorage.write(this, name, BitmapStorage.encode(bitmap));
        paths.add(0, name);
        for (String path : redone) BitmapStorage.delete(this, path);
        redone.clear();
    }

    public void updateUndoRedo(boolean enabled) {
        // Undo needs at least two states because index 0 is the one on screen; enabled false greys
        // out both, whatever the lists hold.
        undoButton.setEnabled(enabled && undoPaths.size() > 1);
        redoButton.setEnabled(enabled && !redoPaths.isEmpty());
    }

    public void updateRestoreUndoRedo(boolean enabled) {
        restoreUndoButton.setEnabled(enabled && restoreUndoPaths.size() > 1);
    }
}
