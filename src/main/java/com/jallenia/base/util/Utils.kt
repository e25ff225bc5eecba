/*
 * The field is lateinit, so calling getApp before init throws.
 */
package com.jallenia.base.util

import android.app.Application

/**
 * 持有全局 Application。
 */
object Utils {

    private lateinit var app: Application

    fun init(app: Application) {
        this.app = app
    }

    fun getApp(): Application = app
}
