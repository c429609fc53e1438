/*
 * Checks the share screen, which shows the image whose path comes in the key_share_file_path
 * extra, sends it to each share target, and goes back home. The test writes a small JPEG into the
 * cache and registers an app that accepts image sends. It then opens the screen and clicks every
 * target, checking that each intent carries a readable content URI from the package's file
 * provider. A path with no file behind it shows an error toast and closes the screen.
 */
package photoeditor.photoart.effect.photoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.imageview.PAImageView;

/**
 * Native graphics mode makes JPEG encoding and decoding produce real bitmaps, so the preview's
 * width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAShareActivityTest {

    private static PAShareActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAShareActivity.class)
                .putExtra("key_share_file_path", path);
        return Robolectric.buildActivity(PAShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageAndSharesItToEachTarget() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 × 30 bitmap is compressed at quality 90; its width is checked again once it is
            // shown.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Instagram is installed: it gets the image directly; the others go through the chooser
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        // The filter matches what the screen sends, ACTION_SEND with an image type in the default
        // category, so the registered activity resolves as a target.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, filter);

        PAShareActivity activity = open(file.getPath());
        // The preview must hold the decoded file at its written width of 40.
        Bitmap shown = ((PAImageView) activity.findViewById(R.id.share_touch_preview)).getBitmap();
        assertEquals(40, shown.getWidth());

        int[] targets = {R.id.ll_share_instagram, R.id.ll_share_facebook, R.id.ll_share_twitter, R.id.ll_share_more};
        for (int id : targets) {
            activity.findViewById(id).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // The directly targeted app gets the send intent addressed by package. Every other
            // target wraps the send in a chooser whose EXTRA_INTENT holds it.
            if (id == R.id.ll_share_instagram) {
                assertEquals("com.instagram.android", sent.getPackage());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals("image/*", sent.getType());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The URI belongs to the package + .fileprovider authority, and opening a stream on it
            // proves the provider can serve the file.
            assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
            activity.getContentResolver().openInputStream(uri).close();
        }

        activity.findViewById(R.id.tv_share_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent is marked enter_from share, which makes PAHomeActivity skip its paywall,
        // and the share screen finishes.
        assertEquals("share", home.getStringExtra("enter_from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileShowsErrorAndCloses() {
        // With no file at this path, the screen shows the toast "error" and finishes during setup.
        PAShareActivity activity = open("/no/such/file.jpg");
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
