/*
 * Checks StyledText's measuring and drawing: letter and line spacing, per-character bounds under
 * each alignment, a bottom shadow, reuse of the same texture bitmap, and padding added around a
 * background.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyledTextTest {

    /**
     * Every test uses text size 40 so that widths and heights are comparable between steps.
     */
    private StyledText text(String s) {
        StyledText text = new StyledText(RuntimeEnvironment.getApplication(), s);
        text.setTextSize(40);
        return text;
    }

    @Test
    public void letterAndLineSpacingGrowTheMeasuredBounds() {
        StyledText text = text("abcd\nab");
        int width = text.getWidth();
        int height = text.getHeight();

        // The longest line "abcd" has three gaps between letters, so a spacing of 10 widens the
        // text by 3 × 10 = 30.
        text.setLetterSpacing(10);
        assertEquals(width + 30, text.getWidth());
        // Both lines gain the spacing, so 12 per line adds 2 × 12 = 24 to the height.
        text.setLineSpacing(12);
        assertEquals(height + 24, text.getHeight());
    }

    @Test
    public void shortLineIsPlacedByTheAlignment() {
        // In the bounds array, indexes 0 to 3 are the four W's and index 4 is the i on the second
        // line.
        StyledText text = text("WWWW\ni");
        Rect[] left = text.getAlignedBounds();
        int lineEnd = left[3].right;
        // With the default alignment the i starts to the left of the second W.
        assertTrue(left[4].left < left[1].left);

        text.setAlignment(StyledText.Alignment.RIGHT);
        Rect i = text.getAlignedBounds()[4];
        // Right alignment lines the i's right edge up with the end of the first line, within 2 px
        // of rounding.
        assertTrue(Math.abs(i.right - lineEnd) <= 2);

        text.setAlignment(StyledText.Alignment.CENTER);
        i = text.getAlignedBounds()[4];
        // Centre alignment puts the i's centre at the midpoint of the first line's span, from
        // left[0].left to lineEnd, within 2 px.
        assertTrue(Math.abs(i.centerX() - (left[0].left + lineEnd) / 2) <= 2);
        assertTrue(i.top > left[0].bottom);
    }

    @Test
    public void bottomShadowFallsBelowTheText() {
        StyledText text = text("H");
        text.setShadowPosition(StyledText.ShadowPosition.BOTTOM);
        int margin = 20;
        // The 20 px margin on every side leaves room for a shadow drawn outside the text's
        // measured size.
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth() + 2 * margin, text.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap), margin, margin);
        int above = 0;
        int below = 0;
        // Sums alpha over the top 20 rows and the bottom 20 rows; a shadow cast downwards must put
        // more ink in the bottom strip.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < margin; y++) {
                above += Color.alpha(bitmap.getPixel(x, y));
                below += Color.alpha(bitmap.getPixel(x, bitmap.getHeight() - 1 - y));
            }
        }
        assertTrue(above + " above, " + below + " below", below > above);
    }

    @Test
    public void settingTheSameBitmapAgainKeepsIt() {
        StyledText text = text("H");
        Bitmap texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        text.setBitmap(texture);
        // Passing the instance already held must leave it usable; the check is that it is not
        // recycled.
        text.setBitmap(texture);
        assertFalse(texture.isRecycled());
    }

    @Test
    public void backgroundPaddingGrowsTheSize() {
        StyledText text = text("abc");
        // The fields are set directly, and the size reflects them on the next call: width grows by
        // 5 + 7 = 12 and height by 6 + 8 = 14 over the text bounds.
        text.background = new ColorDrawable(Color.RED);
        text.paddingLeft = 5;
        text.paddingTop = 6;
        text.paddingRight = 7;
        text.paddingBottom = 8;
        assertEquals(text.getBounds().width() + 12, text.getWidth());
        assertEquals(text.getBounds().height() + 14, text.getHeight());
    }
}
