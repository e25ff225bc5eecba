/*
 * Passes only the action, so the click extension's other parameters keep their defaults.
 */
package com.jallenia.startover_lib.redpacket

import android.view.View
import com.jallenia.tools.util.click

/**
 * 防重复点击，同 com.jallenia.tools.util.click。
 */
object ViewClickHelper {
    fun setClickListener(view: View, action: () -> Unit) = view.click(action = action)
}
