package com.obsadex.play.pangle

import android.content.Context

/**
 * 显示屏幕相关工具类
 */
object DisplayUtils {

    /**
     * dp 转换成像素值
     * @param context 上下文
     * @param dp dp 值
     * @return 像素值
     */
    fun dp2px(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val scale = displayMetrics.density
        // Adding 0.5 rounds to nearest before truncation, for example 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 获取应用程序屏幕宽度
     * @param context 上下文，取其 applicationContext
     * @return  应用程序屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        // This reads the application context's metrics, not those of the Context passed in.
        return context.applicationContext.resources.displayMetrics.widthPixels
    }



}
