package com.jallenia.ad.config

/**
 * 宿主交给广告库的配置（StartOverConfig.createAdConfig 返回）。
 */
class AdConfig(val cfgInject: AdCfgInject)
