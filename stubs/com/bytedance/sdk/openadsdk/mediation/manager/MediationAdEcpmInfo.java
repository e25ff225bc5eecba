// Stand-in for MediationAdEcpmInfo of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.manager):
// price, ad network and slot of the shown ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public final class MediationAdEcpmInfo {

    private final String slotId;

    MediationAdEcpmInfo(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Always "0", unlike the SDK.
     */
    public String getEcpm() {
        return "0";
    }

    public String getSdkName() {
        return "pangle";
    }

    public String getSlotId() {
        return slotId;
    }
}
