/*
 * StartOverHelper.setup branches on isAgreementShown. createAdConfig builds the AdConfig that
 * carries the host's AdCfgInject. getUmengAppKey is the only member with a default.
 */
package com.jallenia.startover_lib

import android.content.Context

import com.jallenia.ad.config.AdConfig

/**
 * 宿主应用交给启动流程库的配置（由 Application 实现）。
 */
interface StartOverConfig {

    fun getAppId(): String

    fun getProductId(): String

    fun getChannelCode(): String

    fun createAdConfig(context: Context): AdConfig

    /** 用户是否已同意隐私协议 */
    fun isAgreementShown(): Boolean

    fun getRealChannel(): String

    fun getChannel(): String

    fun getVersion(): String

    /** 友盟 AppKey，宿主没有时为空 */
    fun getUmengAppKey(): String = ""
}
