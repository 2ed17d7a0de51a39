/*
 * Reapplies a stored canvas state on a worker thread. It decodes the bitmap saved under path and
 * caches it. It then replaces the erase canvas contents with it, moves path from the redo list to
 * the front of the undo list, and refreshes the erased bitmap. The main thread then redraws,
 * closes the dialog and updates the undo and redo controls.
 */
package com.ralneza.photocutpro.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class RedoTask extends AsyncTask<Void, Void, Void> {
    final EActivity activity;
    final String path;
    ProgressDialog dialog;

    public RedoTask(EActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        final Bitmap bitmap = BitmapStorage.decodeBitmap(BitmapStorage.read(activity, path));
        // A state that cannot be read or decoded leaves the canvas and both path lists untouched.
        if (bitmap == null) return null;
        activity.bitmapCache.put(path, bitmap);
        // Clearing with CLEAR first means transparent areas of the stored state end up transparent
        // rather than keeping the old strokes.
        activity.eraseCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        activity.eraseCanvas.drawBitmap(bitmap, 0,0, null);
        // Index 0 of undoPaths is the newest state, the same entry UndoTask takes back off.
        activity.undoPaths.add(0, path);
        activity.redoPaths.remove(path);
        activity.refreshErasedBitmap();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (activity.drawingView != null) {
            activity.drawingView.invalidate();
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The controls are updated even when the decode failed and nothing moved.
        activity.updateUndoRedo(true);
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

}
