/*
 * Draws EActivity's erasedBitmap and restoreBitmap scaled to fit and centred, both through one
 * shared matrix. Each touch is mapped back through the inverse into bitmap pixels before it goes
 * to EActivity.touch. The view must live in an EActivity, which owns all the state.
 */
package com.ralneza.photocutpro.vie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralneza.photocutpro.acti.EActivity;

/** Shows the erased picture fit-centre with the restore layer over it, and hands touches on. */
public final class DrawingView extends View {
    final EActivity activity;
    final Matrix matrix = new Matrix();
    final Matrix inverse = new Matrix();

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (EActivity) context;
    }

    /**
     * Recomputed on each use, so changes in the view's or bitmap's size are always followed.
     */
    private Matrix fit() {
        final Bitmap bitmap = activity.erasedBitmap;
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(activity.erasedBitmap, fit(), null);
        // Reuses the matrix fit() just set, so both layers line up.
        canvas.drawBitmap(activity.restoreBitmap, matrix, null);
    }

    /** Maps the touch to the bitmap's pixels before EActivity acts on it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float[] point = {event.getX(), event.getY()};
        fit().invert(inverse);
        // With a 40x10 bitmap filling the view's width W, x = W/4 maps to pixel 10.
        inverse.mapPoints(point);
        activity.touch(event.getActionMasked(), point[0], point[1]);
        return true;
    }
}
