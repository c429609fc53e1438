/*
 * Home screen that sends each button to a feature. Edit, collage, effect and freestyle first go
 * through the permission helper, settings opens directly, and the VIP button shows a toast for VIP
 * users or opens the purchase page. On creation it may show a VIP page, unless it was opened from
 * the share screen with enter_from set to share. A stored timestamp limits how often that prompt
 * appears.
 */
package photoeditor.photoart.effect.photoedit.ui;

import util.PermissionHelper;
import util.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

public class PAHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in the constructor so it exists before any permission result arrives. It holds the
     * callback registered by openAfterPermissionCheck.
     */
    private PermissionHelper permissionHelper;
    private View vipButton;

    public PAHomeActivity() {
        this.permissionHelper = new PermissionHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemBarColors(this, mainColor, mainColor);
        setContentView(R.layout.abc_activity_home);

        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_effect).setOnClickListener(this);
        findViewById(R.id.btn_freestyle).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        vipButton = findViewById(R.id.btn_vip);
        vipButton.setOnClickListener(this);
        setupPlaceholder();

        // 如果是从分享页面跳转进来, 则不显示 VIP 弹窗
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("enter_from");
            if ("share".equals(from)) {
                return;
            }
        }
        checkVipPrompt();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on create, so VIP status gained while this screen was
        // in the background hides the button. Nothing here makes it visible again.
        if (VipManager.isVip()) {
            vipButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to the helper that holds the callback set in
        // openAfterPermissionCheck.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void setupPlaceholder() {

    }

    private void openAfterPermissionCheck(final Class targetActivity) {
        // Both outcomes open the target screen, so a denial does not block navigation. The
        // callback is registered before checkPermissions so it is in place when a result comes
        // back.
        permissionHelper.requestPermission(new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, targetActivity);
                startActivity(intent);
            }

            @Override
            public void onDenied() {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, targetActivity);
                startActivity(intent);
            }
        });
        permissionHelper.checkPermissions(this);
    }

    private void checkVipPrompt() {
        boolean isVip = VipManager.isVip();
        if (isVip) {
            return;
        }
        long epoch = PrefsHelper.getLong(this, "enter_app", "show_vip_time");
        long now = System.currentTimeMillis();
        // Example: a prompt shown 30 hours ago gives 108,000,000 ms, under the threshold, so
        // nothing opens. At 49 hours it is 176,400,000 ms and the regular VIP page opens. An epoch
        // of -1 takes the launch-page branch instead.
        long duration = now - epoch;
        // 超过两天再次提示
        if (epoch == -1 || duration > 172800000L) {
            if (epoch == -1) {  // 只弹一次开屏vip
                VipManager.openLaunchVipPage(this);
            } else {
                VipManager.openVipPageNoTransition(this);
            }
            // The time is saved after either page opens, so the next prompt waits for the full
            // interval again. The launch page can only appear while no time is stored.
            PrefsHelper.putLong(this, "enter_app", "show_vip_time", now);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_edit) {
            openAfterPermissionCheck(PASquarePhotoPickerActivity.class);
        } else if (id == R.id.btn_collage) {
            openAfterPermissionCheck(PACollagePhotoPickerActivity.class);
        } else if (id == R.id.btn_effect) {
            openAfterPermissionCheck(PAEffectSelectorActivity.class);
        } else if (id == R.id.btn_freestyle) {
            openAfterPermissionCheck(PAFreestylePhotoPickerActivity.class);
        } else if (id == R.id.btn_setting) {
            Intent intent = new Intent(this, PAHomeSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_vip) {
            if (VipManager.isVip()) {
                int message = R.string.vip_is_vip_tip;
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                VipManager.openVipPageFrom(this, "homepro");
            }
        }
    }

}
