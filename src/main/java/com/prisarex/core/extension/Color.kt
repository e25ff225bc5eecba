/*
 * Resource IDs resolve through AppContext's application context, and strings parse with a fallback
 * colour, white unless one is given.
 */
package com.prisarex.core.extension

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.prisarex.core.AppContext

@ColorInt
fun @receiver:ColorRes Int.colorRes(): Int =
    AppContext.context.resources.getColor(this)

@ColorInt
@JvmName("colorResOf")
fun colorRes(@ColorRes id: Int): Int = id.colorRes()

@ColorInt
fun parseColorOr(color: String): Int = color.parseColorOr()

@ColorInt
fun String.parseColorOr(@ColorInt default: Int = Color.WHITE): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        default
    }
}
