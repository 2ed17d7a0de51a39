/*
 * An ImageView whose setBitmap only passes the bitmap on to setImageBitmap, for screens that show
 * a finished picture.
 */
package com.ralneza.photocutpro.vie;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class PreviewView extends ImageView {
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
