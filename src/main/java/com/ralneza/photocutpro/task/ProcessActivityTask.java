/*
 * Runs the activity's renderResult on a worker thread behind a progress dialog. It then redraws
 * the preview view and closes the dialog on the main thread.
 */
package com.ralneza.photocutpro.task;

import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.SActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class ProcessActivityTask extends AsyncTask<Void, Void, Void> {
    final SActivity activity;
    ProgressDialog dialog;

    public ProcessActivityTask(SActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // This runs off the main thread, so the preview is invalidated only later, in
        // onPostExecute.
        activity.renderResult();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // A missing preview view skips the redraw instead of throwing.
        if (activity.previewView != null) {
            activity.previewView.invalidate();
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
