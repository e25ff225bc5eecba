package com.obsadex.play.extension

import android.content.Context
import android.content.res.Configuration

/**
 * 是否大屏（屏幕尺寸类别为 large 或 xlarge）
 */
fun Context.isLargeScreen(): Boolean =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
        Configuration.SCREENLAYOUT_SIZE_LARGE
