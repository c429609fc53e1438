/*
 * Helpers for activity screens: one keeps the content's first child sized to the visible window
 * while the soft keyboard covers it, the other shows an exit confirmation dialog. The dialog's
 * confirm button dismisses it, finishes the activity and removes it from ActivityStackManager. The
 * cancel button only dismisses. The two methods share no state; each works only on the activity
 * passed in.
 */
package app.util;

import app.manager.ActivityStackManager;

import util.DensityUtil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class ActivityHelper {
    // A full-screen window isn't resized for the soft keyboard: while the keyboard is up, the
    // content view is given the visible height, so the text editor is laid out above the keyboard
    public static void init(Activity activity) {
        // The content view must already have a child, so this has to run after setContentView.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        // frame and location are allocated once and reused on every layout pass the listener sees.
        final Rect frame = new Rect();
        final int[] location = new int[2];
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(frame);
            content.getLocationOnScreen(location);
            int fullHeight = content.getHeight();
            // Visible height is measured from the content's top on screen down to the bottom of
            // the visible frame.
            int visibleHeight = frame.bottom - location[1];
            // Example: content 2000px, keyboard leaves 1200px visible; 800 > 500, so the child
            // gets 1200. A 100px gap from system bars stays under 500 and keeps MATCH_PARENT.
            int height = fullHeight - visibleHeight > fullHeight / 4
                    ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            // requestLayout triggers another global layout pass, so the height is written only
            // when it changes, which stops the listener from looping.
            if (child.getLayoutParams().height != height) {
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        });
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
    private static void finishActivity(Activity activity, View view) {
        activity.finish();
        ActivityStackManager.getInstance().removeActivity(activity);
    }
    public static void showExitDialog(final Activity activity, Object view) {
        // A closing activity gets no dialog.
        if (activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.DarkDialogTheme);
        // Use the large layout only when the screen is at least 325dp wide
        if (DensityUtil.getScreenWidth(activity)
            >= DensityUtil.dp2px(activity, 325.0f))
            dialog.setContentView(R.layout.abc_dilaog_back_large);
        else dialog.setContentView(R.layout.abc_dilaog_back_small);
        View backsp = dialog.findViewById(R.id.back_space_view);

        ViewGroup adContainer = dialog.findViewById(R.id.back_ad_container);
        adContainer.setVisibility(View.GONE);

        dialog.show();
        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(dialog,v));
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // finishing window.
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismissDialog(dialog, v);
            finishActivity(activity, v);
        });
    }

}
