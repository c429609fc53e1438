/*
 * Reads every image row from MediaStore, newest first, and files each photo under an "all" album
 * and under an album for its bucket name, returning "all" first and then the buckets. The buckets
 * come in the order their newest photo appears. loadAlbumsWithSelection can reuse the PAMediaImage
 * objects in a caller's selection list instead of building new ones. An empty list comes back when
 * the query yields no cursor or no rows.
 */
package loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.Album;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMediaImage;

/**
 * Reads the device's photos from MediaStore, newest first, into albums: the "all" album first,
 * then one album per folder in the order their newest photo comes.
 */
public final class MediaLoader {
    /**
     * The cursor is read by column index, so this order is binding: 0 id, 1 bucket name, 2 file
     * path, 3 MIME type, 4 date added, 5 width, 6 height.
     */
    private static final String[] PROJECTION = {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT
    };

    private MediaLoader() {
    }

    /**
     * With a null selection, findSelected finds nothing, so every photo is a new PAMediaImage.
     */
    public static List<Album> loadAlbums(Context context) {
        return loadAlbumsWithSelection(context, null);
    }

    /**
     * As loadAlbums, but a photo already in {@code selected} (same uri) keeps that instance,
     * so its selection count stays on the grid.
     */
    public static List<Album> loadAlbumsWithSelection(Context context, List selected) {
        List<Album> albums = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // There is no selection clause, so every external image is returned, sorted by DATE_ADDED
        // descending.
        Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return albums;
        }
        Album all = new Album(context.getString(R.string.album_all));
        // Insertion order is kept, and rows arrive newest first, so each bucket sits where its
        // newest photo was first seen.
        Map<String, Album> buckets = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
                // A reused image keeps its own fields and is not refreshed from the cursor row.
                PAMediaImage image = findSelected(selected, uri);
                if (image == null) {
                    image = new PAMediaImage();
                    image.setUri(uri);
                    image.setImageUri(uri);
                    image.setBucketName(cursor.getString(1));
                    image.setPath(cursor.getString(2));
                    image.setImagePath(cursor.getString(2));
                    image.setMimeType(cursor.getString(3));
                    image.setDateAdded(cursor.getLong(4));
                    image.setWidth(cursor.getInt(5));
                    image.setHeight(cursor.getInt(6));
                }
                // A LinkedHashMap accepts a null key, so photos with no bucket name share one
                // album whose name is null.
                Album bucket = buckets.get(image.getBucketName());
                if (bucket == null) {
                    bucket = new Album(image.getBucketName());
                    buckets.put(image.getBucketName(), bucket);
                }
                // A reused selected image is re-pointed at this load's bucket instance.
                image.setFolder(bucket);
                bucket.getMedia().add(image);
                all.getMedia().add(image);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        // With no photos at all, not even the "all" album is returned.
        if (!all.getMedia().isEmpty()) {
            albums.add(all);
            albums.addAll(buckets.values());
        }
        return albums;
    }

    /**
     * This is a linear scan that returns the first PAMediaImage whose uri equals the row's uri.
     * Entries of any other type are skipped, and a null list gives null.
     */
    private static PAMediaImage findSelected(List selected, Uri uri) {
        if (selected != null) {
            for (Object media : selected) {
                if (media instanceof PAMediaImage && uri.equals(((PAMedia) media).getUri())) {
                    return (PAMediaImage) media;
                }
            }
        }
        return null;
    }
}
