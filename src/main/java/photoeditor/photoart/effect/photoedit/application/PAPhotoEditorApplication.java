/*
 * Application entry point. MultiDex is installed first. On onCreate, test mode shows a toast and
 * turns on ad test mode. VipManager, Mobile Ads, materials and analytics are then set up with the
 * application context.
 */
package photoeditor.photoart.effect.photoedit.application;

import config.AdConfig;

import app.material.MaterialConfig;

import ads.AdTestMode;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import analytics.AnalyticsHelper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;

import androidx.multidex.MultiDex;

public class PAPhotoEditorApplication extends Application {
    /**
     * The initialization status is ignored.
     */
    private static void logInitStatus(InitializationStatus status) {}

    private void initMobileAds() {
        try {
            MobileAds.initialize(this, PAPhotoEditorApplication::logInitStatus);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here because attachBaseContext runs before onCreate and before the code below uses
        // classes from secondary dex files.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AdConfig.isTest) {
            Toast.makeText(this, "Test Mode", Toast.LENGTH_LONG).show();
            AdTestMode.setEnabled(true);
        }

        // Failures from VipManager and Mobile Ads are swallowed so startup goes on. Exceptions
        // from MaterialConfig and AnalyticsHelper are not caught and will propagate.
        try {
            VipManager.init(getApplicationContext());
        } catch (Throwable ignored) {
        }

        initMobileAds();

        MaterialConfig.loadAll(getApplicationContext());
        AnalyticsHelper.init(getApplicationContext());
    }
}
