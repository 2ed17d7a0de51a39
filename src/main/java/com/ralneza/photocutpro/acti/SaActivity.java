/*
 * Takes the saved picture's Uri from the starting Intent and keeps the preview view in a public
 * field. It then starts RatingPromptTask, which is given the activity and so both fields.
 */
package com.ralneza.photocutpro.acti;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.task.RatingPromptTask;
import com.ralneza.photocutpro.vie.PreviewView;

/** Shows the saved file and may ask for a rating. */
public final class SaActivity extends Activity {
    public Uri imageUri;
    public PreviewView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sa);
        imageUri = getIntent().getData();
        previewView = findViewById(R.id.preview);
        new RatingPromptTask(this).execute();
    }
}
