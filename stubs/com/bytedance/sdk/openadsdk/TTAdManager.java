// Stand-in for TTAdManager of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): creates the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
