/*
 * Runs the activity's refreshErasedBitmap on a worker thread behind a progress dialog, then
 * redraws the drawing view and closes the dialog on the main thread. The Boolean the refresh
 * returns is only handed on to the superclass; success and failure are treated alike.
 */
package com.ralneza.photocutpro.task;

import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class ActivityRefreshTask extends AsyncTask<Void,Void,Boolean> {
    final EActivity activity;
    ProgressDialog dialog;

    public ActivityRefreshTask(EActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return activity.refreshErasedBitmap();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The drawing view may not exist yet, so the redraw is skipped rather than throwing.
        if (activity.drawingView != null) {
            activity.drawingView.invalidate();
        }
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
