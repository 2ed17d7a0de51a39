/*
 * Saves the activity's result bitmap as a PNG, named with the current milliseconds, in a folder
 * under the public Pictures directory. It registers the file with MediaStore, and on success opens
 * SaActivity with the file path. Progress flows from PngFileOutputStream through
 * SaveProgressListener into updateProgress, then publishProgress, then onProgressUpdate, which
 * drives the dialog's bar. Each successful save raises the rating event count that
 * RatingPromptTask checks.
 */
package com.ralneza.photocutpro.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.acti.SActivity;
import com.ralneza.photocutpro.acti.SaActivity;
import com.ralneza.photocutpro.util.PngFileOutputStream;
import com.ralneza.photocutpro.vie.ProgressDialog;

import java.io.File;
import java.io.IOException;

public final class SaveToGalleryTask extends AsyncTask<Object,Integer,String> {
    final SActivity activity;
    ProgressDialog dialog;

    public SaveToGalleryTask(SActivity activity) {
        this.activity = activity;
    }

    private String saveImage() {

        String path = null;
        try {
            final File storage = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), activity.getString(R.string.save_directory));
            // The result of mkdirs is ignored. If the folder cannot be made, opening the stream
            // throws and the catch leaves path null.
            storage.mkdirs();
            final String fileName = System.currentTimeMillis() + ".png";
            final File file = new File(storage, fileName);
            // For example, a 1000x1000 bitmap at 2 bytes per pixel has 2000000 bytes, giving a
            // maximum of 1000000.
            final int maxProgress = activity.resultBitmap.getByteCount()/2;
            // try-with-resources closes the stream even when compress fails or throws.
            try (PngFileOutputStream out = new PngFileOutputStream(file)) {
                out.progressListener = new SaveProgressListener(this, maxProgress);
                // compress reports a failed write by returning false, not by throwing.
                if (!activity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
                out.flush();
            }
            final ContentResolver cr = activity.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // The date taken is the file's last-modified time in milliseconds.
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The DATA column carries the absolute file path.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (path != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // For example, a stored count of 3 becomes 4, which is enough for the next rating
            // prompt.
            final int count = prefs.getInt("KEY_OF_RATING_EVENT_COUNT", 0) + 1;
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("KEY_OF_RATING_EVENT_COUNT", count);
            editor.apply();
        }

        return path;
    }

    @Override
    protected String doInBackground(Object... params) {
        return saveImage();
    }
    @Override
    protected final void onPostExecute(String path) {
        if (path != null) {
            final Intent intent = new Intent(activity, SaActivity.class);
            // Parsing a bare absolute path gives a URI with no scheme.
            intent.setData(Uri.parse(path));
            activity.navigator.launch(intent, true);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onPostExecute(path);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values arrives in the order updateProgress sends it: progress first, then max.
        final int progress = values[0];
        final int max = values[1];
        // Too few steps to be worth showing a progress bar
        if (max < 2) {
            dialog.progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.progressBar.setMax(max);
        dialog.progressBar.setProgress(progress);
    }

    /**
     * Called from the writing thread. publishProgress hands the values to onProgressUpdate on the
     * main thread.
     */
    public void updateProgress(int progress, int max) {
        publishProgress(progress, max);
    }
}
