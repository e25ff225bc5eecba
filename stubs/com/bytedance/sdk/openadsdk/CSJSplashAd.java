// Stand-in for CSJSplashAd of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): showing puts a
// placeholder view into the container, then reports shown and closed on the main looper.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public final class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** closeType reported when the countdown ends. */
    private static final int CLOSE_COUNT_DOWN_OVER = 2;

    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;

    CSJSplashAd(String codeId) {
        mediationManager = new MediationBaseManager(codeId);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(AdStandIn.placeholder(container.getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Reports the close at once; the SDK closes only when its countdown ends or on skip.
        AdStandIn.post(() -> {
            if (listener == null) return;
            listener.onSplashAdShow(this);
            listener.onSplashAdClose(this, CLOSE_COUNT_DOWN_OVER);
        });
    }
}
