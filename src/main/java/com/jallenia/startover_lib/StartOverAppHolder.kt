/*
 * Both fields are lateinit, so reading app or getConfig before init throws. StartOverHelper reads
 * them in setup and in getTitleTag.
 */
package com.jallenia.startover_lib

import android.app.Application

/**
 * 持有宿主 Application 与它的 [StartOverConfig]，由 Application.onCreate 初始化。
 */
object StartOverAppHolder {

    lateinit var app: Application
        private set

    private lateinit var config: StartOverConfig

    fun init(app: Application, config: StartOverConfig) {
        this.app = app
        this.config = config
    }

    fun getConfig(): StartOverConfig = config
}
