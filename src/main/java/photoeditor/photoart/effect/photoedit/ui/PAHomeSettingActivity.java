/*
 * Settings screen that connects share, rate, privacy, feedback, subscription-management and
 * restore buttons to their helpers, and shows the save directory and app version. The restore
 * button is hidden once the user is VIP. That is checked on every resume and again after a restore
 * completes, with the restore callback moved onto the UI thread before it touches the view.
 */
package photoeditor.photoart.effect.photoedit.ui;

import util.DeviceUtils;
import app.util.FeedbackMailer;
import util.StoragePaths;

import subscription.SubscriptionHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import appshare.ShareHelper;
import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import rate.RateHelper;

public class PAHomeSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because its visibility is updated after creation, on resume and after a
     * restore.
     */
    private View restoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationColor(blackColor);
        setContentView(R.layout.abc_activity_setting);

        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        View shareBtn = findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);

        View rateBtn = findViewById(R.id.btn_rate);
        rateBtn.setOnClickListener(this);

        View privacyBtn = findViewById(R.id.btn_privacy);
        privacyBtn.setOnClickListener(this);

        View feedbackBtn = findViewById(R.id.btn_feedback);
        feedbackBtn.setOnClickListener(this);

        View cancelButton = findViewById(R.id.btn_cancel_subscription);
        cancelButton.setOnClickListener(this);

        restoreButton = findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);

        // 目录
        TextView pathView = findViewById(R.id.txt_save_path);
        // Shows StoragePaths.savePath as it is at creation. A later change appears only when the
        // screen is created again.
        String path = StoragePaths.savePath;
        pathView.setText(path);

        TextView versionView = findViewById(R.id.txt_version);
        String version = DeviceUtils.getVersionName(this);
        // With no version name, the label keeps the text from the layout.
        if (version != null) {
            versionView.setText(version);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRestoreVisibility();
    }

    // 是否显示 restore 恢复
    private void updateRestoreVisibility() {
        boolean isVip = VipManager.isVip();
        // Only hides the button; nothing here makes it visible again if VIP status later reads
        // false.
        if (isVip) {
            restoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // Routed through onBackPressed, the same path as the system back key.
            onBackPressed();
        } else if (id == R.id.btn_privacy) {
            openPrivacy();
        } else if (id == R.id.btn_share) {
            shareApp();
        } else if (id == R.id.btn_rate) {
            rateApp();
        } else if (id == R.id.btn_feedback) {
            sendFeedback();
        } else if (id == R.id.btn_cancel_subscription) {
            cancelSubscription();
        } else if (id == R.id.btn_restore) {
            PAHomeSettingActivity context = this;
            // Completion goes through refreshOnUiThread, so the visibility change runs on the UI
            // thread whichever thread calls back.
            VipManager.restorePurchases(this, () -> {
                // 更新恢复按钮
                context.refreshOnUiThread();
            });
        }
    }

    private void refreshOnUiThread() {
        PAHomeSettingActivity context = this;
        runOnUiThread(() -> context.updateRestoreVisibility());
    }

    private void cancelSubscription() {
        SubscriptionHelper.openSubscriptionManager(this);
    }

    private void sendFeedback() {
        FeedbackMailer.sendFeedbackEmail(this);
    }

    private void openPrivacy() {
        // If starting a viewer throws, for example ActivityNotFoundException when no app handles
        // the link, it is caught and printed and the screen stays open.
        try {
            Uri uri = Uri.parse("https://privacy-policy.example/home");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    private void rateApp() {
        RateHelper.showRateDialog(this);
    }

    private void shareApp() {
        ShareHelper.shareApp(this);
    }

}
