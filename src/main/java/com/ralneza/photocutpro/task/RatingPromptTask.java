/*
 * Loads the bitmap at the activity's imageUri on a worker thread, taking at least 500 ms. On
 * success it shows the bitmap in the preview with a 500 ms fade-in, and may first ask the user for
 * a rating. The prompt reads three preferences: an event count, a done flag and a denied flag. It
 * appears only when the count is at least 4 and neither flag is set. OK sets done and opens the
 * rating page, No sets denied, and Later or cancelling resets the count to 0. If the load yields
 * null or there is no preview view, the activity finishes.
 */
package com.ralneza.photocutpro.task;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.acti.SaActivity;
import com.ralneza.photocutpro.util.BitmapLoader;
import com.ralneza.photocutpro.util.ImageUtils;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class RatingPromptTask extends AsyncTask<Void,Void,Bitmap> {
    final SaActivity activity;
    ProgressDialog dialog;

    public RatingPromptTask(SaActivity activity) {
        this.activity = activity;
    }

    /**
     * Pads the load to at least 500 ms. For example, a 120 ms load then sleeps 380 ms, while a 700
     * ms load does not sleep.
     */
    private Bitmap loadBitmapWithDelay() {
        final long start = System.currentTimeMillis();
        final Bitmap bitmap = BitmapLoader.loadBitmap(activity.imageUri);
        final long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 500) {
            try {
                // If the thread is interrupted, the sleep ends early and the bitmap is still
                // returned.
                Thread.sleep(500 - elapsed);
            } catch (InterruptedException e) {
            }
        }
        return bitmap;
    }

    /**
     * The done flag is written before the page is opened, so the prompt stays off even if opening
     * throws, and that exception is ignored.
     */
    private static void onRatingOk(SharedPreferences.Editor editor, Context context, DialogInterface dialogInterface, int i) {
        editor.putBoolean("KEY_OF_RATING_IS_DONE", true);
        editor.apply();
        try {
            ImageUtils.openRatingPage(context);
        } catch (Exception e) {
        }
    }

    /**
     * Cancelling the dialog, for example with back, is handled like Later: the count restarts at 0
     * and must climb to 4 again.
     */
    private static void onRatingCancel(SharedPreferences.Editor editor, DialogInterface dialogInterface) {
        editor.putInt("KEY_OF_RATING_EVENT_COUNT", 0);
        editor.apply();
    }

    /**
     * The denied flag keeps the prompt from ever showing again.
     */
    private static void onRatingNo(SharedPreferences.Editor editor, DialogInterface dialogInterface, int i) {
        editor.putBoolean("KEY_OF_RATING_IS_DENIED", true);
        editor.apply();
    }

    private static void onRatingLater(SharedPreferences.Editor editor, DialogInterface dialogInterface, int i) {
        editor.putInt("KEY_OF_RATING_EVENT_COUNT", 0);
        editor.apply();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadBitmapWithDelay();
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (result != null && activity.previewView != null) {

            final Context context = activity;
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // SaveToGalleryTask adds one to this count after each successful gallery save.
            final int count = prefs.getInt("KEY_OF_RATING_EVENT_COUNT", 0);
            final boolean isDone = prefs.getBoolean("KEY_OF_RATING_IS_DONE", false);
            final boolean isDenied = prefs.getBoolean("KEY_OF_RATING_IS_DENIED", false);

            // For example, a count of 4 with neither flag set shows the prompt, while a count of 3
            // does not.
            if (count >= 4 && !isDone && !isDenied) {
                // One editor is shared by all four handlers, and each applies only its own change.
                final SharedPreferences.Editor editor = prefs.edit();
                AlertDialog.Builder alertDialog= new AlertDialog.Builder(context)
                        .setTitle(context.getText(R.string.rating_title))
                        .setMessage(context.getText(R.string.rating_message))
                        .setPositiveButton(context.getText(R.string.rating_ok), (dialogInterface, i) -> onRatingOk(editor, context, dialogInterface, i))
                        .setNeutralButton(context.getText(R.string.rating_later), (dialogInterface, i) -> onRatingLater(editor, dialogInterface, i))
                        .setNegativeButton(context.getText(R.string.ratinge_no), (dialogInterface, i) -> onRatingNo(editor, dialogInterface, i))
                        .setOnCancelListener(dialogInterface -> onRatingCancel(editor, dialogInterface));
                // Showing the dialog does not block, so the preview below is still set and faded
                // in behind it.
                alertDialog.show();

			}

            activity.previewView.setBitmap(result);
            activity.previewView.invalidate();
            final ObjectAnimator a = ObjectAnimator.ofFloat(activity.previewView, View.ALPHA, 0, 1);
            a.setDuration(500);
            a.start();
        } else {
            activity.finish(); }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

}
