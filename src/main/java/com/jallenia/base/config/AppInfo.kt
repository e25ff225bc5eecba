/*
 * init reads the version name and channel once. Until then, both read as empty strings.
 */
package com.jallenia.base.config

import android.app.Application
import android.content.pm.PackageManager

/**
 * 应用信息：版本名与渠道（清单 meta-data UMENG_CHANNEL）。
 */
object AppInfo {

    /**
     * Renaming the getter's JVM name avoids a clash with the explicit getVersionName below. The
     * same holds for channel.
     */
    @get:JvmName("versionNameValue")
    var versionName: String = ""
        private set

    @get:JvmName("channelValue")
    var channel: String = ""
        private set

    fun init(app: Application) {
        val pm = app.packageManager
        versionName = pm.getPackageInfo(app.packageName, 0).versionName ?: ""
        // A missing meta-data block or key yields an empty string, and a numeric value becomes its
        // decimal text.
        channel = pm.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }

    fun getVersionName(): String = versionName

    fun getChannel(): String = channel
}
