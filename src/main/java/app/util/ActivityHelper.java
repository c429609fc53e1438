package app.util;

import app.manager.ActivityStackManager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public abstract class ActivityHelper {
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
    private static void finishActivity(Activity activity, View view) {
        activity.finish();
        ActivityStackManager.getInstance().removeActivity(activity);
    }
    public static void showExitDialog(final Activity activity, Object view) {
        if (activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.DarkDialogTheme);
        // Use the large layout only when the screen is at least 325dp wide
        if (DensityUtil.getScreenWidth(activity)
            >= DensityUtil.dp2px(activity, 325.0f))
            dialog.setContentView(R.layout.abc_dilaog_back_large);
        else dialog.setContentView(R.layout.abc_dilaog_back_small);
        View backsp = dialog.findViewById(R.id.back_space_view);

        ViewGroup fl_back_ad_container = (ViewGroup) dialog.findViewById(R.id.back_ad_container);
        fl_back_ad_container.setVisibility(View.GONE);

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(dialog,v));
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> finishActivity(activity,v));
    }

}
