/*
 * Dismisses the progress dialog on every callback, then reports only results whose error code is
 * 0.
 */
package com.jallenia.tools.amap

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.jallenia.tools.util.ProgressDialogHelper

/**
 * 把高德定位结果转成省、市与编码：省编码取区县编码（adCode）的前两位补齐六位，市编码为高德的 cityCode。
 * 收到结果即关闭“定位中”弹窗；定位失败时不回调。
 */
class LocationListenerAdapter(
    private val onResult: (province: String, city: String, provinceCode: String, cityCode: String) -> Unit
) : AMapLocationListener {

    override fun onLocationChanged(location: AMapLocation?) {
        ProgressDialogHelper.dismiss()
        if (location == null || location.errorCode != 0) return
        // Example: adCode 440305 gives 44 and then 440000. A shorter code is padded too, so 4
        // gives 400000.
        onResult(location.province, location.city, location.adCode.take(2).padEnd(6, '0'), location.cityCode)
    }
}
