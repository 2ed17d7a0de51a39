/*
 * Reads the stored erased image from "erased.bitmapbytes", decodes it, and builds mutable
 * ARGB_4444 source and result bitmaps on the activity. It then calls renderResult, all on a worker
 * thread. On success the main thread puts the result into the preview and fades it in over 500 ms.
 * When the fade ends, the image and text views are made clickable. On failure, or when there is no
 * preview view, the activity is finished.
 */
package com.ralneza.photocutpro.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.photocutpro.acti.SActivity;
import com.ralneza.photocutpro.vie.ProgressDialog;

public final class LoadErasedImageTask extends AsyncTask<Void,Void,Boolean> {
    final SActivity activity;
    final ImageView imageView;
    final TextView textView;
    ProgressDialog dialog;

    public LoadErasedImageTask(SActivity activity, ImageView imageView, TextView textView) {
        this.activity = activity;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        try {
            final Bitmap bitmap = BitmapStorage.decodeBitmap(BitmapStorage.read(activity, "erased.bitmapbytes"));
            if (bitmap != null) {
                // Passing true to copy makes the bitmap mutable. ARGB_4444 uses 2 bytes per pixel,
                // half of ARGB_8888.
                activity.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
                // The result starts as a separate copy of the source, not the same object.
                activity.resultBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_4444, true);
                activity.renderResult();
                // copy can return null, so both bitmaps are checked and a null in either one
                // yields false.
                if (activity.sourceBitmap != null && activity.resultBitmap != null) return true;
            }
        } catch (Exception e) {}
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (result && activity.previewView != null) {
            activity.previewView.setBitmap(activity.resultBitmap);
            activity.previewView.invalidate();
            final ObjectAnimator a = ObjectAnimator.ofFloat(activity.previewView, View.ALPHA, 0, 1);
            a.setDuration(500);
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clickability is granted only once the 500 ms fade has finished.
                    if (imageView != null) imageView.setClickable(true);
                    if (textView != null) textView.setClickable(true);
                }
            });
            a.start();
        } else {
            // A false result or a missing preview closes the screen.
            activity.finish();
        }

        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.show();
        super.onPreExecute();
    }

}
