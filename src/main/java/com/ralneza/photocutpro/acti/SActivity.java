/*
 * Shows the cut-out in a PreviewView and lets a seek bar set the radius of an alpha box blur that
 * softens the edge. Each change starts a ProcessActivityTask, and renderResult does the pixel work
 * from sourceBitmap into resultBitmap. Startup work goes to LoadErasedImageTask, and the save
 * controls start SaveToGalleryTask.
 */
package com.ralneza.photocutpro.acti;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.task.LoadErasedImageTask;
import com.ralneza.photocutpro.task.ProcessActivityTask;
import com.ralneza.photocutpro.task.SaveToGalleryTask;
import com.ralneza.photocutpro.util.Navigator;
import com.ralneza.photocutpro.vie.PreviewView;

/** Previews the cut-out, smooths its edge and saves it to the gallery. */
public final class SActivity extends Activity {
    public final Navigator navigator = new Navigator(this);
    public Bitmap sourceBitmap, resultBitmap;
    public PreviewView previewView;
    /**
     * Box radius in pixels, taken from the seek bar's progress.
     */
    int radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s);
        previewView = findViewById(R.id.preview);
        final ImageView save = findViewById(R.id.save);
        final TextView saveText = findViewById(R.id.save_text);
        final View.OnClickListener onSave = v -> new SaveToGalleryTask(this).execute();
        save.setOnClickListener(onSave);
        saveText.setOnClickListener(onSave);
        // LoadErasedImageTask makes both clickable once the preview has faded in.
        save.setClickable(false);
        saveText.setClickable(false);
        ((SeekBar) findViewById(R.id.smooth)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = progress;
                new ProcessActivityTask(SActivity.this).execute();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        new LoadErasedImageTask(this, save, saveText).execute();
    }

    /**
     * Copies sourceBitmap into resultBitmap with each alpha replaced by the mean alpha of the
     * (2r+1)x(2r+1) box around it, clipped at the edges; r = 0 copies.
     */
    public void renderResult() {
        // radius is copied once, so a change during the loops cannot mix two radii in one result.
        final int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight(), r = radius;
        final int[] source = new int[width * height];
        final int[] result = new int[width * height];
        sourceBitmap.getPixels(source, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0, count = 0;
                // The box is clipped to the bitmap, so edge pixels average fewer samples: with r =
                // 1 a corner uses 4 and an inner pixel 9.
                for (int j = Math.max(0, y - r); j <= Math.min(height - 1, y + r); j++) {
                    for (int i = Math.max(0, x - r); i <= Math.min(width - 1, x + r); i++) {
                        // >>> 24 takes the alpha byte unsigned, 0 to 255.
                        sum += source[j * width + i] >>> 24;
                        count++;
                    }
                }
                // Integer division rounds down, and & binds before |, so the colour bits are kept
                // and only alpha changes: 3 opaque pixels in a full 3x3 box give 765 / 9 = 85.
                result[y * width + x] = sum / count << 24 | source[y * width + x] & 0xFFFFFF;
            }
        }
        // resultBitmap must be mutable and as large as sourceBitmap for this write.
        resultBitmap.setPixels(result, 0, width, 0, 0, width, height);
    }
}
