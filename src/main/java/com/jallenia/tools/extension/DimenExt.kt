package com.jallenia.tools.extension

import com.prisarex.core.extension.dp as coreDp

/** dp 数值转换为像素 */
val Int.dp: Int
    get() = coreDp

/** 以 dp 计的尺寸转换为像素，如 span 的 textSize */
fun dimen(value: Int): Int = value.dp
