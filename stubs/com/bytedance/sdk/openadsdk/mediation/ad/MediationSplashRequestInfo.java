// Stand-in for MediationSplashRequestInfo of the Pangle/CSJ ad SDK
// (com.bytedance.sdk.openadsdk.mediation.ad): the fallback splash source (ad network name, slot,
// app id, app key), which the stand-in ad service does not need.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appKey) {
    }
}
