/*
 * Wraps startActivity for the activity it was built with. finish comes after the start, so the new
 * screen is already queued when the current one closes.
 */
package com.ralneza.photocutpro.util;

import android.app.Activity;
import android.content.Intent;

/** Starts the next screen and, when asked, finishes the current one. */
public final class Navigator {
    final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public void launch(Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) activity.finish();
    }

    public void launch(Class<?> target, boolean finish) {
        launch(new Intent(activity, target), finish);
    }
}
