/*
 * Holds the Application passed to init; reading context before init throws, because the lateinit
 * field is still unset.
 */
package com.prisarex.core

import android.app.Application
import android.content.Context

object AppContext {

    private lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    val context: Context
        get() = application.applicationContext
}
