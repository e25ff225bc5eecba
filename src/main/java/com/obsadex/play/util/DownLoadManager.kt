/*
 * Holds the Application passed to init. Reading app before init throws, as lateinit requires, and
 * only this object can assign it.
 */
package com.obsadex.play.util

import android.app.Application

/**
 * 下载管理，Application 启动时初始化
 */
object DownLoadManager {

    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}
