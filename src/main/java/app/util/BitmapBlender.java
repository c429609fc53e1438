/*
 * Blurs a bitmap with a stack blur. Each pixel becomes a triangle-weighted average of its
 * neighbours within the radius, and the result is written into a second bitmap of the same size. A
 * horizontal pass reads the source pixels into separate red, green and blue arrays. A vertical
 * pass over those arrays writes the colours back into the pixel buffer, keeping the source alpha.
 * Near the edges, the border pixel is repeated in place of neighbours past the edge.
 */
package app.util;

import android.graphics.Bitmap;

public abstract class BitmapBlender {
    // Stack blur of sentBitmap's pixels, written into bitmap (both must have the same size)
    public static void blurBitmap(Bitmap sentBitmap, Bitmap bitmap, int radius) {
        // A null or recycled bitmap, or a radius below 1, returns without touching the
        // destination.
        if (sentBitmap != null && bitmap != null && !sentBitmap.isRecycled() && !bitmap.isRecycled()) {
            if (radius >= 1) {
                try {
                    int w = sentBitmap.getWidth();
                    int h = sentBitmap.getHeight();
                    int dstw = bitmap.getWidth();
                    int dsth = bitmap.getHeight();
                    // When the sizes differ nothing is written.
                    if(w == dstw && h == dsth) {
                        w = bitmap.getWidth();
                        h = bitmap.getHeight();
                        int[] pix = new int[w * h];
                        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
                        int wm = w - 1;
                        int hm = h - 1;
                        int wh = w * h;
                        // div is the window width; radius 2 gives 5.
                        int div = radius + radius + 1;
                        int[] r = new int[wh];
                        int[] g = new int[wh];
                        int[] b = new int[wh];
                        int rsum;
                        int gsum;
                        int bsum;
                        int x;
                        int y;
                        int i;
                        int p;
                        int yp;
                        int yi = 0;
                        int yw = 0;
                        int[] vmin = new int[Math.max(w, h)];
                        // divsum becomes (radius+1)^2, the sum of the weights. Radius 2: (6>>1)=3,
                        // squared 9, matching the weights 1+2+3+2+1.
                        int divsum = div + 1 >> 1;
                        divsum *= divsum;
                        // A weighted channel sum is at most 255*divsum, so a table of 256*divsum
                        // entries covers every index. dv[s] is s divided by divsum, for example
                        // dv[20]=2 when divsum is 9.
                        int dv_len = divsum * 256;
                        int[] dv = new int[dv_len];

                        for (i = 0; i < dv_len; ++i) {
                            dv[i] = i / divsum;
                        }

                        // stack is a circular buffer of div RGB entries holding the pixels
                        // currently in the window.
                        int[][] stack = new int[div][3];
                        int stackpointer = 0;
                        // rbs is the weight of the centre pixel; the weight drops by one per step
                        // away from it.
                        int rbs = radius + 1;

                        for (y = 0; y < h; ++y) {
                            bsum = gsum = rsum = 0;
                            int routsum = 0;
                            int goutsum = 0;
                            int boutsum = 0;
                            int rinsum = 0;
                            int ginsum = 0;
                            int binsum = 0;

                            int rbs1;
                            for (i = -radius; i <= radius; ++i) {
                                // The index is clamped to [0, wm], so for negative i the row's
                                // first pixel is repeated.
                                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                                int[] stackEntry = stack[i + radius];
                                stackEntry[0] = (p & 16711680) >> 16;
                                stackEntry[1] = (p & '\uff00') >> 8;
                                stackEntry[2] = p & 255;
                                // Radius 2 gives weights 1,2,3,2,1 for i = -2..2.
                                rbs1 = rbs - Math.abs(i);
                                rsum += stackEntry[0] * rbs1;
                                gsum += stackEntry[1] * rbs1;
                                bsum += stackEntry[2] * rbs1;
                                // The "in" sums hold the half right of centre, and the "out" sums
                                // hold the centre and the half to its left. Sliding moves a weight
                                // layer from one to the other.
                                if (i > 0) {
                                    rinsum += stackEntry[0];
                                    ginsum += stackEntry[1];
                                    binsum += stackEntry[2];
                                } else {
                                    routsum += stackEntry[0];
                                    goutsum += stackEntry[1];
                                    boutsum += stackEntry[2];
                                }
                            }

                            // stackpointer starts on the centre entry.
                            stackpointer = radius;

                            for (x = 0; x < w; ++x) {
                                r[yi] = dv[rsum];
                                g[yi] = dv[gsum];
                                b[yi] = dv[bsum];
                                // Subtracting the out sums lowers every left-side weight by one
                                // for the next position.
                                rsum -= routsum;
                                gsum -= goutsum;
                                bsum -= boutsum;
                                // Adding div before the modulo keeps the index non-negative. The
                                // slot found holds the leftmost pixel, which is dropped and reused
                                // for the incoming one.
                                rbs1 = stackpointer - radius + div;
                                int[] stackstart = stack[rbs1 % div];
                                routsum -= stackstart[0];
                                goutsum -= stackstart[1];
                                boutsum -= stackstart[2];
                                // Incoming column indices are the same for every row, so they are
                                // computed on the first row only. They are clamped to wm at the
                                // right edge.
                                if (y == 0) {
                                    vmin[x] = Math.min(x + radius + 1, wm);
                                }

                                // yw is the offset of the current row's first pixel in pix.
                                p = pix[yw + vmin[x]];
                                stackstart[0] = (p & 16711680) >> 16;
                                stackstart[1] = (p & '\uff00') >> 8;
                                stackstart[2] = p & 255;
                                rinsum += stackstart[0];
                                ginsum += stackstart[1];
                                binsum += stackstart[2];
                                // Adding the in sums raises each right-side weight by one,
                                // including the new pixel's weight of 1.
                                rsum += rinsum;
                                gsum += ginsum;
                                bsum += binsum;
                                // The entry that becomes the centre moves from the in sums to the
                                // out sums.
                                stackpointer = (stackpointer + 1) % div;
                                int[] stack1 = stack[stackpointer % div];
                                routsum += stack1[0];
                                goutsum += stack1[1];
                                boutsum += stack1[2];
                                rinsum -= stack1[0];
                                ginsum -= stack1[1];
                                binsum -= stack1[2];
                                ++yi;
                            }

                            yw += w;
                        }

                        int[] stackItem;
                        // The vertical pass reads the horizontally blurred channels and slides a
                        // window down each column.
                        for (x = 0; x < w; ++x) {
                            gsum = bsum = rsum = 0;
                            int negRadius = -radius;
                            // Starting rowOffset at -radius*w and clamping it to 0 repeats the top
                            // row for positions above the image.
                            int rowOffset = negRadius * w;
                            int routsum = 0;
                            int rinsum = 0;
                            int boutsum = 0;
                            int ginsum = 0;
                            int goutsum = 0;
                            int binsum = 0;

                            for (i = negRadius; i <= radius; ++i) {
                                yi = Math.max(0, rowOffset) + x;
                                stackItem = stack[i + radius];
                                stackItem[0] = r[yi];
                                stackItem[1] = g[yi];
                                stackItem[2] = b[yi];
                                int rbs1 = rbs - Math.abs(i);
                                rsum += r[yi] * rbs1;
                                gsum += g[yi] * rbs1;
                                bsum += b[yi] * rbs1;
                                if (i > 0) {
                                    rinsum += stackItem[0];
                                    ginsum += stackItem[1];
                                    binsum += stackItem[2];
                                } else {
                                    routsum += stackItem[0];
                                    goutsum += stackItem[1];
                                    boutsum += stackItem[2];
                                }

                                // rowOffset stops advancing at the last row, so positions below
                                // the image repeat the bottom row.
                                if (i < hm) {
                                    rowOffset += w;
                                }
                            }

                            stackpointer = radius;
                            yp = x;

                            for (yi = 0; yi < h; ++yi) {
                                // The mask -16777216 keeps the source alpha byte, and the blurred
                                // channels are packed below it.
                                pix[yp] = pix[yp] & -16777216 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                                rsum -= routsum;
                                gsum -= goutsum;
                                bsum -= boutsum;
                                p = stackpointer - radius + div;
                                int[] stack2 = stack[p % div];
                                routsum -= stack2[0];
                                goutsum -= stack2[1];
                                boutsum -= stack2[2];
                                if (x == 0) {
                                    // vmin is reused as the offset of the incoming row (times w),
                                    // clamped to the last row. It is filled on the first column
                                    // and reused for the others.
                                    vmin[yi] = Math.min(yi + rbs, hm) * w;
                                }

                                p = x + vmin[yi];
                                stack2[0] = r[p];
                                stack2[1] = g[p];
                                stack2[2] = b[p];
                                rinsum += stack2[0];
                                ginsum += stack2[1];
                                binsum += stack2[2];
                                rsum += rinsum;
                                gsum += ginsum;
                                bsum += binsum;
                                stackpointer = (stackpointer + 1) % div;
                                int[] stack3 = stack[stackpointer];
                                routsum += stack3[0];
                                rinsum -= stack3[0];
                                goutsum += stack3[1];
                                ginsum -= stack3[1];
                                boutsum += stack3[2];
                                binsum -= stack3[2];
                                yp += w;
                            }
                        }

                        // pix now holds the fully blurred image, and this single write is the only
                        // change to the destination.
                        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }

            }
        }
    }
}
