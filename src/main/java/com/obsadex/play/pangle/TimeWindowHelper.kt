package com.obsadex.play.pangle

import android.content.Context
import android.widget.Toast

class TimeWindowHelper {

    fun isOutsideTimeWindow(): Boolean {
        val currentTime = System.currentTimeMillis()
        // True at or before windowStart, or at or after windowEnd.
        return currentTime <= PangleConfig.windowStart || currentTime >= PangleConfig.windowEnd
    }

    /**
     * Show debug Toast if debug mode is enabled
     */
    fun showDebugToast(context: Context, message: String) {
        if (PangleConfig.debugMode) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
