/*
 * Holds one shared AdConfig2; call init before getConfig, or the lateinit read throws.
 */
package com.jallenia.tools.ad_new

import android.app.Application

object AdConfigHolder {
    private lateinit var config: AdConfig2
    fun getConfig():AdConfig2 = config
    fun init(app: Application, config:AdConfig2) {
        this.config = config
    }

}
