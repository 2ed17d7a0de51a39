/*
 * Writes the activity's erased bitmap to "erased.bitmapbytes" on a worker thread, deleting any
 * older file first. This is the file LoadErasedImageTask reads. On success the main thread stores
 * the activity's image bytes and opens SActivity with the source URI. On failure only the progress
 * dialog closes and the user stays on this screen.
 */
package com.ralneza.photocutpro.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.acti.SActivity;
import com.ralneza.photocutpro.util.ImageUtils;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class SaveErasedTask extends AsyncTask<Void,Void,Boolean> {
    final EActivity activity;
    ProgressDialog dialog;

    public SaveErasedTask(EActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        BitmapStorage.delete(activity, "erased.bitmapbytes");
        // The result of write decides whether SActivity is opened.
        return BitmapStorage.write(activity, "erased.bitmapbytes", BitmapStorage.encode(activity.erasedBitmap));
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            final Intent intent = new Intent(activity, SActivity.class);
            // The image bytes are stored before the launch, so they are in place when SActivity
            // starts.
            ImageUtils.storeImageBytes(activity.imageBytes);
            intent.setData(activity.sourceUri);
            activity.navigator.launch(intent, true);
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
