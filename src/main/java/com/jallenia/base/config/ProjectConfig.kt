/*
 * Reading config or getConfig before init throws, which RetrofitFactory catches so it can skip
 * host processing.
 */
package com.jallenia.base.config

/**
 * 持有宿主应用的 [Config]。
 */
object ProjectConfig {

    @get:JvmName("config")
    lateinit var config: Config
        private set

    /** 是否去掉信息流广告 */
    var removeAdFeed: Boolean = false

    fun init(config: Config) {
        this.config = config
    }

    fun getConfig(): Config = config
}
