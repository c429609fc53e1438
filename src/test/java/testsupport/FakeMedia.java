package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's photos for the pickers' tests: a MediaStore provider answering with given rows, and PNG photos. */
public class FakeMedia extends ContentProvider {
    /**
     * This is static because Robolectric builds the provider itself. register must run before any
     * query.
     */
    private static Object[][] rows;

    /** Registers the provider; each row is a photo's id and folder, newest first. */
    public static void register(Object[]... photos) {
        rows = photos;
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
    }

    /** The uri the pickers give for the photo with this id. */
    public static Uri uri(long id) {
        return Uri.parse("content://media/external/images/media/" + id);
    }

    /** Writes a PNG in the cache, its colours as equal vertical stripes from left to right. */
    public static Uri png(String name, int width, int height, int... stripes) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // With width 100 and three colours, x 0–33 take the first colour, x 34–66 the
                // second and x 67–99 the third. At least one colour is needed.
                photo.setPixel(x, y, stripes[x * stripes.length / width]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Columns follow the caller's projection, and any column other than id and folder stays
        // null. Selection, arguments and order are ignored, so rows come back in the order they
        // were registered.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(MediaStore.Images.Media._ID)) {
                    values[i] = row[0];
                } else if (projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
                    values[i] = row[1];
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // True marks the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
