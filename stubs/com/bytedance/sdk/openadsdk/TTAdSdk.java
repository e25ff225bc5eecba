// Stand-in for TTAdSdk of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain ad service
// whose init and start always succeed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    /** Reports success on the main looper. */
    public static void start(Callback callback) {
        AdStandIn.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
