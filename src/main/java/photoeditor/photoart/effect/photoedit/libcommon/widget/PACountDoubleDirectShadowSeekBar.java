/*
 * Builds the same centred, two-way SeekBar as the plain double-direction control, from a layout
 * that also holds a shadow thumb. A custom drawable fills from the middle towards the value. The
 * inner listener moves the bubble and the shadow thumb together and shows the label as progress
 * minus 50. It shows the bubble only while dragging and forwards each event to the listener set
 * from outside. The shadow thumb always tracks the value and is never hidden here.
 */
package photoeditor.photoart.effect.photoedit.libcommon.widget;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class PACountDoubleDirectShadowSeekBar extends FrameLayout {

    private SeekBar seekBar;

    private SeekBar.OnSeekBarChangeListener seekBarListener;


    /**
     * Inflates and wires everything in the constructor, so the accessors are ready once it
     * returns.
     */
    public PACountDoubleDirectShadowSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // Inflating with attachToRoot true puts the views under this FrameLayout, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.abc_layout_count_shadow_seek_bar, this, true);

        View progressBg = findViewById(R.id.txt_progress_bg);
        TextView progressTxt = findViewById(R.id.txt_progress);
        View shadowThumb = findViewById(R.id.shadow_thumb);

        seekBar = findViewById(R.id.seekbar);
        // Must follow the seekBar assignment because it replaces that bar's progress drawable,
        // whose bounds the listener then uses.
        initProgressDrawable();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Computes one offset and applies it to both the bubble and the shadow thumb, so they
            // stay aligned. On a 400 px bar, progress 25 gives 0.25*400 = 100 px, and the label
            // reads "-25". The parameter named seekBar hides the field, hence the qualified
            // reference.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTxt.setText((progress - 50) + "");
                float translationX = progress / (float) 100 * PACountDoubleDirectShadowSeekBar.this.seekBar.getProgressDrawable().getBounds().width();
                progressBg.setTranslationX(translationX);
                shadowThumb.setTranslationX(translationX);
                // The outside listener is looked up on each event; when it is null, the event
                // stops here.
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates the text and position before making the bubble visible, so the first
                // frame of a drag is already correct.
                progressTxt.setText((seekBar.getProgress() - 50) + "");
                float translationX = seekBar.getProgress() / (float) 100 * PACountDoubleDirectShadowSeekBar.this.seekBar.getProgressDrawable().getBounds().width();
                progressBg.setTranslationX(translationX);
                progressBg.setVisibility(VISIBLE);
                shadowThumb.setTranslationX(translationX);
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the bubble is hidden; the shadow thumb keeps its last translation.
                progressBg.setVisibility(INVISIBLE);
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    // Fills the bar from its centre towards the current value (progress 50 is the centre).
    private void initProgressDrawable() {
        int color = getResources().getColor(R.color.main_color_red);
        int pointWidth = DensityUtil.dp2px(getContext(), 4);
        int pointHeight = DensityUtil.dp2px(getContext(), 8);

        // One Paint is reused for every shape, and draw recolours it before each one, so the
        // background, dot and fill must be drawn in that order.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        this.seekBar.setProgressDrawable(new Drawable() {
            float halfWidth;
            float radius;
            int centerX;
            int centerY;
            RectF thumbRect = new RectF();
            RectF bgRect = new RectF();
            RectF progressRect = new RectF();

            @Override
            public void draw(@NonNull Canvas canvas) {
                // Draws a grey rounded background, then the accent dot at the centre with radius
                // pointWidth, then the fill over it.
                paint.setColor(0xFF666666);
                canvas.drawRoundRect(bgRect, radius, radius, paint);
                paint.setColor(color);
                canvas.drawCircle(centerX, centerY, pointWidth, paint);
                // Turns progress into a signed offset from the centre. With halfWidth 200,
                // progress 75 gives (25/50)*200 = 100, so the fill runs from centerX to
                // centerX+100. Progress 25 runs from centerX-100 to centerX, and 50 draws nothing.
                // getProgress resolves to the enclosing view's method.
                int offset = (int) ((getProgress() - 50) / (float) 50 * halfWidth);
                int left = offset >= 0 ? centerX : centerX + offset;
                int right = offset >= 0 ? centerX + offset : centerX;

                // Only the horizontal edges are rewritten; the vertical edges stay as
                // onBoundsChange copied them.
                progressRect.left = left;
                progressRect.right = right;
                canvas.drawRoundRect(progressRect, radius, radius, paint);
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            protected void onBoundsChange(Rect bounds) {
                // Recomputes the cached sizes each time the bounds change. Half the height as the
                // corner radius makes the ends round, and the centre is cast to int pixels.
                bgRect.set(bounds);
                progressRect.set(bounds);

                halfWidth = bgRect.width() / 2f;
                radius = bgRect.height() / 2f;

                centerX = (int) ((bgRect.left + bgRect.right) / 2f);
                centerY = (int) ((bgRect.top + bgRect.bottom) / 2f);

                thumbRect.left = centerX - pointWidth / 2f;
                thumbRect.right = centerX + pointWidth / 2f;
                thumbRect.top = centerY - pointHeight / 2f;
                thumbRect.bottom = centerY + pointHeight / 2f;
            }
        });
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * The SeekBar keeps the value within its range and reports any change through
     * onProgressChanged with fromUser false.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
