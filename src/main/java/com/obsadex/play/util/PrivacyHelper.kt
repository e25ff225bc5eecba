/*
 * Reads the consent flag from MMKV under PangleConfig.agreementKey. A key that was never written
 * reads as false.
 */
package com.obsadex.play.util

import android.content.Context
import com.obsadex.play.pangle.PangleConfig
import com.jallenia.base.util.MMKVUtil

/**
 * 隐私协议是否已同意，同意时写入 [PangleConfig.agreementKey]
 */
object PrivacyHelper {

    fun isAgreed(ctx: Context): Boolean = MMKVUtil.get(PangleConfig.agreementKey, false) as Boolean
}
