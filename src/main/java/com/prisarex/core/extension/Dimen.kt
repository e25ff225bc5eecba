package com.prisarex.core.extension

import android.content.res.Resources

/** dp 数值转换为像素 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** 以 dp 计的数值转换为像素 */
val Int.px: Int
    get() = dp
