/*
 * Encodes a bitmap to PNG bytes on a worker thread and hands them to ImageUtils.storeImageBytes.
 * Back on the main thread it closes the progress dialog opened in onPreExecute. On success it
 * opens EActivity with the activity's imageUri. On failure it shows an error toast and returns to
 * MainActivity.
 */
package com.ralneza.photocutpro.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.acti.CActivity;
import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.acti.MainActivity;
import com.ralneza.photocutpro.util.ImageUtils;
import com.ralneza.photocutpro.vie.ProgressDialog;

import java.io.ByteArrayOutputStream;

public class EncodeAndOpenTask extends AsyncTask<Object,Void,Boolean> {
    CActivity activity;
    ProgressDialog dialog;

    public EncodeAndOpenTask(CActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Only the first parameter is read, and it must be a Bitmap or null, since any other type
        // makes the cast throw.
        final Bitmap bitmap = (Bitmap) params[0];
        // A null bitmap takes the error branch in onPostExecute instead of throwing.
        if (bitmap == null) return false;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
        // in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] imageBytes = baos.toByteArray();
        // The bytes are stored before onPostExecute launches EActivity, so they are in place by
        // the time that screen starts.
        ImageUtils.storeImageBytes(imageBytes);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (result) {
            final Intent intent = new Intent(activity, EActivity.class);
            intent.setData(activity.imageUri);
            activity.navigator.launch(intent, true);
        } else {
            Toast.makeText(activity, activity.getString(R.string.pic_error), Toast.LENGTH_LONG).show();
            activity.navigator.launch(MainActivity.class, true);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }
}
