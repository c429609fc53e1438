/*
 * Base activity that sets up the system bar colors. onCreate loads the black and dark-gray colors
 * into static fields and uses the screen's aspect ratio to decide whether the status bar stays
 * visible. It then paints the bars, and an optional root view, dark gray. Subclasses supply that
 * root view through getRootBackgroundView and can recolor later with setBarColor.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui.activity;

import util.DensityUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * These are static, so every activity's onCreate reassigns them.
     */
    public static int blackColor;
    public static int darkGrayColor;
    public static int mainColor;
    private boolean useStatusBarColor;
    private boolean isForeground;

    /**
     * Hook for subclasses; a null return means setBarColor colors only the status bar.
     */
    protected View getRootBackgroundView() {
        return null;
    }

    /**
     * Clears the translucent flags and lays content out behind both bars, then draws solid colors.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes setStatusBarColor take effect.
     */
    public static void applySystemBarColors(Activity activity, int statusbarColor, int navigationBarColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusbarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    public void setNavigationColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

    /**
     * The status bar is recolored only on tall screens; on others the window is full screen, so
     * only the root view gets the color.
     */
    public void setBarColor(int color) {
        if (useStatusBarColor) {
            getWindow().setStatusBarColor(color);
        }

        View rootBackgroundView = getRootBackgroundView();
        if (rootBackgroundView != null) {
            rootBackgroundView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackColor = getResources().getColor(R.color.main_color_black);
        darkGrayColor = getResources().getColor(R.color.main_color_dark_gray);
        float screenWidth = DensityUtil.getScreenWidth(this);
        float realScreenHeight = DensityUtil.getScreenHeight(this);
        // tall screens keep the status bar, others go full screen
        useStatusBarColor = (realScreenHeight / screenWidth) >= 1.85;

        if (!useStatusBarColor) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setBarColor(darkGrayColor);
        setNavigationColor(darkGrayColor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // True between onStart and onStop.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
