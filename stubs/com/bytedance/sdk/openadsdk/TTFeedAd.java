// Stand-in for TTFeedAd of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): a feed ad whose view
// is a placeholder; render() reports that view as rendered on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationExpressRenderListener;

public final class TTFeedAd {

    private final Context context;
    private final MediationBaseManager mediationManager;
    private MediationExpressRenderListener renderListener;
    private View adView;

    TTFeedAd(Context context, String codeId) {
        this.context = context;
        mediationManager = new MediationBaseManager(codeId);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void render() {
        View view = getAdView();
        AdStandIn.post(() -> {
            if (renderListener == null) return;
            // Width and height are 0 unless the placeholder is already laid out; the SDK passes
            // the rendered size.
            renderListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
            renderListener.onAdShow();
        });
    }

    public View getAdView() {
        if (adView == null) adView = AdStandIn.placeholder(context);
        return adView;
    }

    public void destroy() {
        adView = null;
    }
}
