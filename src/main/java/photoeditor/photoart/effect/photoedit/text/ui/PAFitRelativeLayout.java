/*
 * Relative layout that, after each size change, re-applies its own layout params with the new
 * width and the first nonzero height it saw.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class PAFitRelativeLayout extends RelativeLayout {
    private Handler handler = new Handler();
    private int height = 0;

    public PAFitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyWidth( int width) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (height == 0) {
            height = h;
        }
        // Posted rather than applied at once, since setting layout params inside onSizeChanged
        // would request layout during the current pass.
        handler.post(() -> PAFitRelativeLayout.this.applyWidth(w));
    }
}
