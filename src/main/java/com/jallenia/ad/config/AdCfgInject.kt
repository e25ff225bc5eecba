/*
 * Supplies the current user id on demand from a context. It is implemented by the host.
 */
package com.jallenia.ad.config

import android.content.Context

/**
 * 宿主注入给广告库的信息。
 */
interface AdCfgInject {
    fun getUserId(ctx: Context): String
}
