/*
 * Runs each location request through one lazily created helper whose client is rebuilt per call.
 */
package com.jallenia.tools.amap

import android.content.Context
import com.amap.api.location.AMapLocationListener

object AmapLocationFacade {

    private val client: AmapLocationHelper by lazy { AmapLocationHelper() }

    fun start(appContext: Context, locationListener: AMapLocationListener) {
        // Must come first: it creates the client the next two calls use.
        client.initClient(appContext)
        client.setLocationListener(locationListener)
        client.startLocation()
    }
}
