package com.jallenia.tools.amap

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * Wraps one AMapLocationClient configured for a single high-accuracy fix with address. initClient
 * must run before setLocationListener or startLocation, or the lateinit fields throw.
 */
class AmapLocationHelper {
    // 定位客户端
    private lateinit var locationClient: AMapLocationClient

    // 声明AMapLocationClientOption对象
    private lateinit var locationOption: AMapLocationClientOption

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Builds a fresh option object on every call, so each initClient starts from these
        // defaults.
        return AMapLocationClientOption().apply {
            /**
             * 设置定位模式
             *
             * 可选范围：
             *
             * AMapLocationMode.Hight_Accuracy：高精度，

             * AMapLocationMode.Battery_Saving：低功耗，

             * AMapLocationMode.Device_Sensors：仅设备模式。
             */
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //是否优先使用gps
            isGpsFirst = false
            //网络请求超时时间
            httpTimeOut = 30000
            /**
             * 设置定位间隔
             *
             * 单位毫秒
             */
            interval = 2000
            /**
             * 设置是否返回地址信息
             */
            isNeedAddress = true
            /**
             * 设置是否单次定位。
             *
             * @param isOnceLocation boolean true代表单次定位；false代表连续定位。
             * 见{@link com.amap.api.location.AMapLocationClientOption#setOnceLocationLatest(boolean)}
             */
            isOnceLocation = true
            // With once-location set, the client reports a single result, and this takes the most
            // recent fix from the first three seconds instead of waiting; interval is not used for
            // repeated fixes.
            isOnceLocationLatest = true

            /**
             * 设置定位协议
             *
             * 可选范围：

             * AMapLocationProtocol.HTTP：采用明文http传输，

             * AMapLocationProtocol.HTTPS：采用加密https传输。

             *
             * 注意：该参数为static类型，设置后所有实例生效，请慎重设置。
             *
             * @param locationProtocol   值为 AMapLocationProtocol.HTTPS 或 AMapLocationProtocol.HTTP
             */
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)

            /**
             * 设置是否开启发送设备传感器数据功能
             */
            isSensorEnable = true

            /**
             * 设置是否开启wifi扫描。
             */
            isWifiScan = true

            /**
             * 设置是否开启定位缓存机制。
             */
            isLocationCacheEnable = true

            /**
             * 设置定位语言类型
             *
             * @param geoLanguage [AMapLocationClientOption.GeoLanguage].DEFAULT
             */
            geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        }
    }

    /**
     * Each call creates a new client; the one it replaces is destroyed first.
     */
    fun initClient(appContext: Context) {
        if (::locationClient.isInitialized) locationClient.onDestroy()
        locationClient = AMapLocationClient(appContext)
        locationOption = getDefaultOption()
        // 设置定位参数
        locationClient.setLocationOption(locationOption)
    }

    fun setLocationListener(listener: AMapLocationListener) {
        // Only the newest client gets this listener.
        locationClient.setLocationListener(listener)
    }

    fun startLocation() {
        // 启动定位
        locationClient.startLocation()
    }
}
