package util;

import android.os.Environment;

import java.io.File;

/**
 * Where the editors save their pictures: a folder of the public DCIM directory.
 */
public final class StoragePaths {
    /**
     * Resolved once at class load. The folder may not exist until a save creates it.
     */
    public static final String savePath = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoArt").getAbsolutePath();

    private StoragePaths() {
    }
}
