// Stand-in helper for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not part of the SDK's
// public API; shared by the stand-in ads to call back on the main looper and to build placeholder views.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class AdStandIn {

    private AdStandIn() {
    }

    /** Runs the callback on the main looper, as the SDK delivers its callbacks. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A plain coloured view saying "AD" in place of the ad creative. */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
