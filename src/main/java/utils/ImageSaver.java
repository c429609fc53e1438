package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.StoragePaths;

/**
 * Writes a bitmap as PNG or JPEG, on the calling thread.
 */
public final class ImageSaver {
    public enum SaveDirectory {
        DCIM(StoragePaths.savePath);

        final String path;

        SaveDirectory(String path) {
            this.path = path;
        }
    }

    private ImageSaver() {
    }

    // Into the app's save folder under a new name; the gallery is told about the new file
    public static void save(Context context, Bitmap bitmap, SaveDirectory directory,
                            Bitmap.CompressFormat format, SaveCallbacks.Listener listener) {
        boolean png = format == Bitmap.CompressFormat.PNG;
        File file = new File(directory.path, "PhotoArt_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try {
            write(bitmap, format, file);
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }
        // Scanning after the write puts the file in the gallery; no completion callback is used.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{png ? "image/png" : "image/jpeg"}, null);
        listener.onSuccess(file.getAbsolutePath(), Uri.fromFile(file));
    }

    // A JPEG under the given name in the app's cache folder, where the FileProvider serves it;
    // returns its path, or null on failure
    public static String save(Context context, String fileName, Bitmap bitmap) {
        // An existing file of the same name is overwritten.
        File file = new File(context.getCacheDir(), fileName);
        try {
            write(bitmap, Bitmap.CompressFormat.JPEG, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        File dir = file.getParentFile();
        // mkdirs returns false when the folder already exists, hence the isDirectory check first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG ignores it.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Can't encode " + file);
            }
        }
    }
}
