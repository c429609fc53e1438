/*
 * Reports the free space on primary external storage in kilobytes, or 0 when that storage is not
 * mounted.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public abstract class StorageUtils {

    private static long calculateAvailableKb(StatFs fsInfo) {
        long blockSize = fsInfo.getBlockSizeLong();
        long availableBlocks = fsInfo.getAvailableBlocksLong();
        // Example: 1000 free blocks of 4096 bytes give 4,096,000 / 1024 = 4000 KB, with remainders
        // truncated.
        return (availableBlocks * blockSize) / 1024L;
    }
    public static long getAvailableExternalStorageKb() {
        long availableKb = 0L;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            availableKb = calculateAvailableKb(new StatFs(externalStorageDirectory.getPath()));
        }

        return availableKb;
    }
}
