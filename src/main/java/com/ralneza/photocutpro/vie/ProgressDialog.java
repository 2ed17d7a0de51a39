/*
 * Builds its layout in code: an indeterminate spinner over a horizontal bar that tasks reach
 * through the public progressBar field.
 */
package com.ralneza.photocutpro.vie;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** A spinner, with a horizontal bar below it that is hidden until a task shows progress. */
public final class ProgressDialog extends Dialog {
    public final ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ProgressBar(context));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // INVISIBLE rather than GONE keeps the bar's space, so showing it later does not resize
        // the dialog.
        progressBar.setVisibility(View.INVISIBLE);
        layout.addView(progressBar);
        setContentView(layout);
    }
}
