package com.jallenia.ad.rewardvideo

import com.prisarex.core.extension.parseColorOr

/** "#RRGGBB" 等颜色串转颜色值，格式不对时为白色 */
fun String.toColor(): Int = parseColorOr()
