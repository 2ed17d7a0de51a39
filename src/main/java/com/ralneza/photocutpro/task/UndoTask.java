/*
 * Steps the erase canvas back one state on a worker thread. It decodes the bitmap stored under
 * path, caches it, and redraws the erase canvas from it. It moves the front undo entry to the
 * front of the redo list and refreshes the erased bitmap. The main thread then redraws, closes the
 * dialog and updates the undo and redo controls. RedoTask reverses this list move.
 */
package com.ralneza.photocutpro.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class UndoTask extends AsyncTask<Void, Void, Void> {
    final EActivity activity;
    final String path;
    ProgressDialog dialog;

    public UndoTask(EActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        final Bitmap bitmap = BitmapStorage.decodeBitmap(BitmapStorage.read(activity, path));
        // A state that cannot be read or decoded leaves the canvas and both path lists untouched.
        if (bitmap == null) return null;
        activity.bitmapCache.put(path, bitmap);
        // Clearing with CLEAR first keeps transparent areas of the stored state transparent.
        activity.eraseCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        activity.eraseCanvas.drawBitmap(bitmap, 0,0, null);
        // The entry moved is the front of undoPaths, not path. remove(Object) drops the first
        // equal string, which is this same front entry.
        final String undone = activity.undoPaths.get(0);
        activity.redoPaths.add(0, undone);
        activity.undoPaths.remove(undone);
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
