/*
 * Paints the whole view as a grey-and-white checkerboard of 8dp squares, rebuilt on every onDraw.
 */
package photoeditor.photoart.effect.photoedit.libeffect.cutout;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PACutOutTransparentBgView extends View{

    public PACutOutTransparentBgView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private void drawCheckerboard(Canvas canvas) {

        // One Paint serves every square; only its color changes between draws.
        Paint paint = new Paint();

        int itemSize = DensityUtil.dp2px(getContext(), 8);

        // The +1 covers the partial square at the edge: a 100-pixel width with 24-pixel squares
        // gives 5 columns, and the last one runs past the edge and is clipped.
        int horizontalGraphs = getWidth() / itemSize + 1; // 要显示几个方格
        int verticalGraphs = getHeight() / itemSize + 1; // 要显示几个方格
        for (int x = 0; x < horizontalGraphs; x++) {
            for (int y = 0; y < verticalGraphs; y++) {
                // Color follows parity: grey when x and y are both even or both odd, white
                // otherwise, so neighbouring squares always differ.
                float left = itemSize * x;
                float top = itemSize * y;
                float right = itemSize * (x + 1);
                float bottom = itemSize * (y + 1);

                // 判断 当前画的是 白色  还是  灰色
                if (x % 2 == 0) {
                    // 画偶数列
                    if (y % 2 == 0) {
                        // 灰色
                        paint.setColor(0xFF888888);
                        canvas.drawRect(left, top, right, bottom, paint);
                    } else {
                        // 白色
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawRect(left, top, right, bottom, paint);
                    }
                } else {
                    // 画奇数列
                    if (y % 2 == 0) {
                        // 白色
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawRect(left, top, right, bottom, paint);
                    } else {
                        // 灰色
                        paint.setColor(0xFF888888);
                        canvas.drawRect(left, top, right, bottom, paint);
                    }
                }

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCheckerboard(canvas);
    }
}
