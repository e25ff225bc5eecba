// Stand-in for Toaster (com.hjq.toast.Toaster, the Toaster toast framework): show() shows a plain
// short Toast on the main looper.
package com.hjq.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private Toaster() {
    }

    public static void show(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = application();
            if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        });
    }

    /** The running Application; the real Toaster gets it from Toaster.init, which this app never calls. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
