/*
 * Reads a whole asset into a String decoded as UTF-8, and returns null on any failure.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an asset's text, named plainly or as "file:///android_asset/...".
 */
public final class AssetReader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private AssetReader() {
    }

    public static String readAsset(Context context, String fileName) {
        if (fileName.startsWith(ASSET_PREFIX)) {
            fileName = fileName.substring(ASSET_PREFIX.length());
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            // A missing asset or a read error gives null, so callers must check for it.
            return null;
        }
    }
}
