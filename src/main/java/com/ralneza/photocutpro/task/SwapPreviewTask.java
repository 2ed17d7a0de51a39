/*
 * Steps back one state in restore mode. A worker thread decodes the bitmap stored under path. On
 * the main thread, when the decode succeeded, the bitmap is cached and replaces the restore canvas
 * contents, the view is redrawn, and the front restore-undo entry moves to the front of the
 * restore-redo list. The dialog then closes and the restore undo and redo controls are updated.
 */
package com.ralneza.photocutpro.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class SwapPreviewTask extends AsyncTask<Void,Void,Bitmap> {
    final EActivity activity;
    final String path;
    ProgressDialog dialog;

    public SwapPreviewTask(EActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
        return BitmapStorage.decodeBitmap(BitmapStorage.read(activity, path));
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.bitmapCache.put(path, bitmap);
            // Clearing with CLEAR first keeps transparent areas of the stored state transparent.
            activity.restoreCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            activity.restoreCanvas.drawBitmap(bitmap, 0,0, null);
            activity.drawingView.invalidate();
            // The entry moved is whatever sits first in restoreUndoPaths, not path. remove(Object)
            // drops the first equal string, which is the one just read.
            final String undone = activity.restoreUndoPaths.get(0);
            activity.restoreRedoPaths.add(0, undone);
            activity.restoreUndoPaths.remove(undone);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The controls are updated even when the decode failed and both lists are unchanged.
        activity.updateRestoreUndoRedo(true);
        super.onPostExecute(bitmap);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

}
