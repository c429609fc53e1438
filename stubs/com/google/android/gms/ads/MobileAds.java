// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served here: no ad network starts.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This calls back at once, synchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
