/*
 * Opens the system content picker for any image type and, when a picture comes back, starts
 * CActivity with its Uri as the Intent data.
 */
package com.ralneza.photocutpro.acti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralneza.photocutpro.R;

/** The launcher: picks a picture and opens it in CActivity. */
public final class MainActivity extends Activity {
    /**
     * Request code that matches the picker's result to this launch.
     */
    static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored, leaving the user on this screen.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, CActivity.class).setData(data.getData()));
        }
    }
}
