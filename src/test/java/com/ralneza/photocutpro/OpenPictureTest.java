/*
 * Walks the real start of the app on Robolectric. The launcher activity named in the manifest
 * picks a Uri and CActivity decodes it. The next button then either opens EActivity or, for a file
 * that is no picture, shows pic_error and returns to MainActivity. Tasks run inline, so each click
 * has finished before its started Intent is read.
 */
package com.ralneza.photocutpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.ralneza.photocutpro.acti.CActivity;
import com.ralneza.photocutpro.acti.EActivity;
import com.ralneza.photocutpro.acti.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Opening a picture from the manifest's launcher activity; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPictureTest {
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts MainActivity as a launcher would, and returns the CActivity a picked Uri opens. */
    private CActivity pick(Uri uri) throws Exception {
        // Resolving the launcher through the package manager tests whatever the manifest declares
        // rather than naming MainActivity.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralneza.photocutpro");
        final Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        main.findViewById(R.id.pick).performClick();
        final ShadowActivity shadow = shadowOf(main);
        final Intent get = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Delivers a picker result carrying the Uri, as the system would after a pick.
        shadow.receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
        // Builds CActivity from the exact Intent MainActivity started, so its Uri data is kept.
        return Robolectric.buildActivity(CActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    private Intent next(CActivity crop) {
        crop.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(crop).getNextStartedActivity();
    }

    @Test
    public void pickedPictureOpensInTheEditor() throws Exception {
        final File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 30x20 PNG is enough; only its size is checked later.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final CActivity crop = pick(Uri.fromFile(png));
        assertNotNull(((ImageView) crop.findViewById(R.id.image)).getDrawable());

        // Builds the editor from the Intent CActivity started. EActivity decodes the bytes
        // ImageUtils holds, so the 30x20 size shows the encoded picture got through.
        final EActivity editor = Robolectric.buildActivity(EActivity.class, next(crop)).setup().get();
        assertEquals(30, editor.erasedBitmap.getWidth());
        assertEquals(20, editor.erasedBitmap.getHeight());
        // The Uri reaches the editor as Intent data.
        assertEquals(Uri.fromFile(png), editor.sourceUri);
    }

    @Test
    public void undecodableUriShowsTheErrorAndGoesBackToMain() throws Exception {
        final File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // Readable text that no bitmap decoder accepts, so CActivity's bitmap stays null.
        Files.writeString(text.toPath(), "no picture");
        final Intent back = next(pick(Uri.fromFile(text)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pic_error), ShadowToast.getTextOfLatestToast());
        // The error path starts MainActivity, the start of the flow.
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
