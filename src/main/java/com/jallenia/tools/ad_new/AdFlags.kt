/*
 * A process-wide on/off switch that stays false until setEnabled(true) is called.
 */
package com.jallenia.tools.ad_new

object AdFlags {
    private var enabled = false
    fun isEnabled(): Boolean = enabled
    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
