/*
 * Clears the erase history on a worker thread while the reset button is disabled. It deletes the
 * stored files of every undo state except the last list entry and of every redo state. It also
 * recycles the cached bitmap and clears the erase canvas. The main thread then updates the undo
 * and redo controls and turns the button back on.
 */
package com.ralneza.photocutpro.task;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;

public final class ResetCanvasTask extends AsyncTask<Void,Void,Void> {

    final EActivity activity;

    public ResetCanvasTask(EActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Removing from index 0 while more than one entry remains keeps only the last. For
        // example, [a, b, c] deletes a and b and leaves c.
        while (activity.undoPaths.size() > 1) {
            BitmapStorage.delete(activity, activity.undoPaths.get(0));
            activity.undoPaths.remove(0);
        }
        while (activity.redoPaths.size() > 0) {
            BitmapStorage.delete(activity, activity.redoPaths.get(0));
            activity.redoPaths.remove(0);
        }
        if (activity.cachedBitmap != null) {
            // recycle frees the pixel memory, and nulling the field keeps the recycled bitmap from
            // being drawn again.
            activity.cachedBitmap.recycle();
            activity.cachedBitmap = null;
        }
        activity.eraseCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.updateUndoRedo(true);
        activity.resetButton.setEnabled(true);
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // Disabling the button here keeps a second reset from starting while this one runs.
        activity.resetButton.setEnabled(false);
        super.onPreExecute();
    }
}
