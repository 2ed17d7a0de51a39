/*
 * Takes the picture Uri from the starting Intent, decodes it once in onCreate and shows the
 * bitmap. The next button passes that same bitmap to EncodeAndOpenTask, which goes on to the
 * editor. Nothing is decoded again later, so the preview and the encoded picture always match.
 */
package com.ralneza.photocutpro.acti;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralneza.photocutpro.R;
import com.ralneza.photocutpro.task.EncodeAndOpenTask;
import com.ralneza.photocutpro.util.Navigator;

import java.io.InputStream;

/** Shows the picked picture; next encodes it and opens the editor. */
public final class CActivity extends Activity {
    public final Navigator navigator = new Navigator(this);
    public Uri imageUri;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c);
        imageUri = getIntent().getData();
        // A Uri that does not decode leaves bitmap null: EncodeAndOpenTask then shows pic_error.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {}
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        // Reads the field when the click happens, so a failed decode passes null on.
        findViewById(R.id.next).setOnClickListener(v -> new EncodeAndOpenTask(this).execute(bitmap));
    }
}
