/*
 * Checks that FreestyleRes gives one to twelve print positions whose prints stay wholly on a
 * square canvas and never share a centre. For each count, each item's print gets a DrawerMatrix
 * that is moved so its centre lands on the item's relative centre, then scaled to fit, then
 * rotated, after which all four corners must lie on the canvas.
 */
package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import drawer.DrawerMatrix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleResTest {

    // Places each print the way FreestyleDrawersView.setFreeStyleRes does, on a 1080x1080 canvas
    @Test
    public void placesOneToTwelvePrintsApartInsideTheCanvas() {
        int w = 1080;
        int h = 1080;
        for (int n = 1; n <= 12; n++) {
            List<FreestyleItem> items = new FreestyleRes(n).getItems();
            assertEquals(n, items.size());
            Set<String> centres = new HashSet<>();
            for (int i = 0; i < n; i++) {
                FreestyleItem item = items.get(i);
                // Even prints are landscape and odd ones portrait, so each layout is tried with
                // both shapes.
                int bw = i % 2 == 0 ? 1600 : 900;
                int bh = i % 2 == 0 ? 1200 : 1600;
                DrawerMatrix m = new DrawerMatrix();
                m.setBounds(0, 0, bw, bh);
                m.postTranslate(item.getCenter().x * w - m.getCenter()[0], item.getCenter().y * h - m.getCenter()[1]);
                // The smaller ratio fits the print into a square of scale times the canvas: scale
                // 0.5 on 1600x1200 gives min(540/1600, 540/1200) = 0.3375.
                float s = Math.min(item.getScale() * w / bw, item.getScale() * h / bh);
                m.postScale(s, s);
                // The item's rotation is in radians, and the matrix takes degrees.
                m.postRotate((float) Math.toDegrees(item.getRotation()));
                for (float[] p : new float[][]{m.getTopLeft(), m.getTopRight(), m.getBottomLeft(), m.getBottomRight()}) {
                    assertTrue(n + " prints: print " + i, p[0] >= 0 && p[0] <= w && p[1] >= 0 && p[1] <= h);
                }
                PointF c = item.getCenter();
                // Centres are rounded to hundredths of the canvas, so prints whose centres round
                // alike count as one and fail the size check below.
                centres.add(Math.round(c.x * 100) + "," + Math.round(c.y * 100));
            }
            assertEquals(n, centres.size());
        }
    }
}
