/*
 * Flood-fills a rectangular region of the activity's erased bitmap on a worker thread. It copies
 * the region into an int array, runs the native filler with the activity's tolerance, and writes
 * the array back. On the main thread it then redraws, saves an undo state, marks the image as
 * edited and closes the progress dialog.
 */
package com.ralneza.photocutpro.task;

import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class FloodFillTask extends AsyncTask<Void,Void,Void> {
    final EActivity activity;
    final int width, endY, startY, endX, startX, height;
    ProgressDialog dialog;

    public FloodFillTask(EActivity activity, int width, int endY, int startY, int endX, int startX, int height) {
        this.activity = activity;
        this.width = width;
        this.endY = endY;
        this.startY = startY;
        this.endX = endX;
        this.startX = startX;
        this.height = height;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // The seed is a row-major index inside the region array. For example, with width 200,
        // endY-startY 3 and endX-startX 5 it is 200*3+5 = 605, which is row 3, column 5.
        final int seed = width * (endY - startY) + (endX - startX);
        // The region spans width*height pixels from (startX, startY), so it must lie inside the
        // bitmap or getPixels throws.
        final int[] pixels = new int[width * height];
        activity.erasedBitmap.getPixels(pixels, 0, width, startX, startY, width, height);
        // The cast drops any fractional part of the tolerance, so 12.9 becomes 12.
        activity.floodFiller.nativeFloodFill(pixels, width, height, seed, (int) activity.tolerance);
        activity.erasedBitmap.setPixels(pixels, 0, width, startX, startY, width, height);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (activity.drawingView != null) {
            activity.drawingView.invalidate();
        }
        // The undo state is saved only after the background write-back has finished.
        activity.saveUndoState();
        activity.edited = true;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }
}
