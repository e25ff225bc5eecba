// Stand-in for the mediation managers of the Pangle/CSJ ad SDK
// (com.bytedance.sdk.openadsdk.mediation.manager; one class serves the reward, full-screen, splash
// and feed managers): the ad is always ready and reports its eCPM info.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationBaseManager {

    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(String slotId) {
        showEcpm = new MediationAdEcpmInfo(slotId);
    }

    public boolean isReady() {
        return true;
    }

    /** Feed ads are express (rendered by the SDK) ads. */
    public boolean isExpress() {
        return true;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    /**
     * Empty here; the SDK frees the ad.
     */
    public void destroy() {
    }
}
