// Stand-in for MediationAdSlot of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk.mediation.ad):
// mediation request options, which the stand-in ad service does not need.
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {

    private MediationAdSlot() {
    }

    public static class Builder {

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            return this;
        }

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
