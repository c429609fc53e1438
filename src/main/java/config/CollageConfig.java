/*
 * Decodes each picked photo at a reduced size and stores it in three parallel lists: the bitmap, a
 * thumbnail and its Uri. Photos that fail to decode are left out of all three. load then builds
 * grid templates for the number of photos decoded. Each cell is a fraction from 0 to 1 of the
 * canvas, and each template becomes a CollageLayout using the canvas size and the innerFrameWidth
 * read at the time of the call. Call load after construction; getLayouts stays empty until then.
 */
package config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import layout.CollageLayout;
import photoeditor.photoart.effect.photoedit.libcommon.res.PACollageSource;

/**
 * Loads the photos picked for a collage (and their thumbnails for the filter lists) and builds the
 * templates for that many photos.
 */
public class CollageConfig {
    /** Inner spacing (0..60) the templates start with. */
    public static int innerFrameWidth = 6;

    /**
     * The three lists share indices: entry i of each belongs to the same photo, because the
     * constructor adds to all three together.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<Bitmap> filterIcons = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private final List<CollageLayout> layouts = new ArrayList<>();
    private final int width;
    private final int height;

    /**
     * Decodes the photos, each scaled down by powers of two to no less than width x height; photos that
     * can't be read are left out.
     */
    public CollageConfig(Context context, ArrayList<PACollageSource> sources, int width, int height, int thumbWidth, int thumbHeight) {
        this.width = width;
        this.height = height;
        if (sources == null) {
            // With no sources all lists stay empty, and load then produces a single template with
            // no cells.
            return;
        }
        for (PACollageSource source : sources) {
            Bitmap bitmap = decode(context, source.getImageUri(), width, height);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                filterIcons.add(ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight));
                uris.add(source.getImageUri());
            }
        }
    }

    private static Bitmap decode(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles the sample size while the next halving still covers the target in both
            // dimensions. Example: a 4000x3000 photo with a 1000x750 target passes at 2 and at 4
            // (1000x750), fails at 8, and decodes at 1000x750.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The stream is opened a second time because the bounds pass has already consumed the
            // first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any exception turns into null, which the constructor treats as a photo to skip.
            return null;
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public List<Bitmap> getFilterIcons() {
        return filterIcons;
    }

    public List<Uri> getUris() {
        return uris;
    }

    /** Builds the templates for the number of photos loaded. */
    public void load() {
        layouts.clear();
        int count = bitmaps.size();
        List<List<RectF>> templates = new ArrayList<>();
        // Tries line counts near the square root of the photo count. For 5 photos the root is
        // about 2.24, so fewer=2, more=3, and 2, 3 and 4 lines are tried. For 4 photos, 2 is tried
        // twice; the repeats are dropped by addTemplate.
        int fewer = (int) Math.round(Math.sqrt(count));
        int more = (int) Math.ceil(Math.sqrt(count));
        for (int lines : new int[]{fewer, more, more + 1}) {
            // More lines than photos would leave some lines empty, so that count is skipped.
            if (lines > count) {
                continue;
            }
            int[] perLine = spread(count, lines);
            // Each split is tried as rows and as columns, and also with the line order reversed;
            // for 5 photos in 2 lines, that gives {2,3} and {3,2}.
            addTemplate(templates, grid(perLine, false));
            addTemplate(templates, grid(perLine, true));
            addTemplate(templates, grid(reverse(perLine), false));
            addTemplate(templates, grid(reverse(perLine), true));
        }
        // Up to four photos, all of them are also placed in a single row or a single column.
        if (count <= 4) {
            addTemplate(templates, grid(new int[]{count}, false));
            addTemplate(templates, grid(new int[]{count}, true));
        }
        // One full-width line holds a single photo and the next line holds the rest; 4 photos
        // gives {1,3}.
        if (count >= 3 && count <= 6) {
            addTemplate(templates, grid(new int[]{1, count - 1}, false));
            addTemplate(templates, grid(new int[]{1, count - 1}, true));
        }
        for (List<RectF> cells : templates) {
            // Layouts keep the order in which templates were first added.
            layouts.add(new CollageLayout(cells, width, height, innerFrameWidth));
        }
    }

    public List<CollageLayout> getLayouts() {
        return layouts;
    }

    // Spreads count cells over the given number of lines, the later lines taking the remainder.
    private static int[] spread(int count, int lines) {
        int[] perLine = new int[lines];
        for (int i = 0; i < lines; i++) {
            // Spreads the remainder over the last lines. For count 7 and 3 lines, the base is 2
            // and the remainder is 1; only i=2 satisfies i >= 2, which gives {2,2,3}.
            perLine[i] = count / lines + (i >= lines - count % lines ? 1 : 0);
        }
        return perLine;
    }

    private static int[] reverse(int[] perLine) {
        int[] reversed = new int[perLine.length];
        for (int i = 0; i < perLine.length; i++) {
            reversed[i] = perLine[perLine.length - 1 - i];
        }
        return reversed;
    }

    // Equal rows (or columns), each split evenly into perLine[i] cells.
    private static List<RectF> grid(int[] perLine, boolean columns) {
        List<RectF> cells = new ArrayList<>();
        for (int i = 0; i < perLine.length; i++) {
            // Line bounds are equal fractions across the lines; with 3 lines they are 0..1/3,
            // 1/3..2/3 and 2/3..1.
            float lineStart = (float) i / perLine.length;
            float lineEnd = (float) (i + 1) / perLine.length;
            for (int j = 0; j < perLine[i]; j++) {
                float cellStart = (float) j / perLine[i];
                float cellEnd = (float) (j + 1) / perLine[i];
                if (columns) {
                    // In column mode the axes swap: each line becomes a vertical strip, with its
                    // cells stacked from top to bottom.
                    cells.add(new RectF(lineStart, cellStart, lineEnd, cellEnd));
                } else {
                    cells.add(new RectF(cellStart, lineStart, cellEnd, lineEnd));
                }
            }
        }
        return cells;
    }

    // Keeps a template unless one with the same cells (in any order) is already there.
    private static void addTemplate(List<List<RectF>> templates, List<RectF> cells) {
        for (List<RectF> template : templates) {
            // The cells are compared as sets, so order does not matter. RectF equality needs all
            // four coordinates to match exactly. A {2,2} grid gives the same four quarter cells as
            // rows and as columns, so the column version is dropped.
            if (new HashSet<>(template).equals(new HashSet<>(cells))) {
                return;
            }
        }
        templates.add(cells);
    }
}
