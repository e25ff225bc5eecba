/*
 * Implements Config as a singleton that passes every overridden call straight to the App instance.
 * It also holds initSdks, which App.onCreate calls to start MMKV, Utils, AppInfo, Logger and
 * ToolsSdk in that order. AppInfo comes before ToolsSdk because ToolsSdk receives AppInfo's
 * version name and channel, along with the product id and channel code from StartOverAppHolder's
 * config.
 */
package com.obsadex.play.config

import android.app.Application
import com.obsadex.play.App
import com.obsadex.play.manager.UserManager
import com.jallenia.base.config.AppInfo
import com.jallenia.base.config.Config
import com.jallenia.base.util.Utils
import com.jallenia.startover_lib.StartOverAppHolder
import com.jallenia.tools.ToolsSdk
import com.orhanobut.logger.Logger
import com.orhanobut.logger.AndroidLogAdapter
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

/**
 * 全局配置代理类
 * 将 Config 的各项调用转发给 App 实例
 */
object ConfigDelegate : Config {

    /**
     * Read once when the object is first initialised, which in App.onCreate is the initSdks call
     * after instance = this. Touching ConfigDelegate any earlier would throw from the notNull
     * delegate.
     */
    private val app = App.instance

    /**
     * 初始化各 SDK（MMKV、Logger、工具 SDK 等）。
     * 由 App.onCreate() 调用，确保 SDK 在 Application 启动阶段完成初始化。
     *
     * @param app Application 实例，用作 Context
     */
    fun initSdks(app: Application) {
        // MMKV：键值存储，日志级别为 Error
        MMKV.initialize(app, MMKVLogLevel.LevelError)
        // 全局 Application 单例（项目自己的工具类）
        Utils.init(app)
        // 应用信息（版本号、渠道等）
        AppInfo.init(app)
        // Logger：添加自定义适配器
        Logger.addLogAdapter(LoggerAdapter())
        // 通用工具 SDK 初始化
        ToolsSdk.init(
            app,
            UserManager.getToken(),
            AppInfo.versionName,
            AppInfo.getChannel(),
            StartOverAppHolder.getConfig().getProductId(),
            StartOverAppHolder.getConfig().getChannelCode()
        )
    }

    /**
     * 判断是否为 003 渠道
     */
    fun isSpecialChannel(): Boolean = AppInfo.getChannel() == "003"

    override fun isADFree(): Boolean {
        return app.isADFree()
    }

    override fun isShowBlackAd(): Boolean {
        return app.isShowBlackAd()
    }

    /**
     * Returns App's decrypted response text, so calls through this delegate and through App give
     * the same result.
     */
    override fun beforeResponse(result: String): String {
        return app.beforeResponse(result)
    }

    override fun requestCommonParams(params: HashMap<String, Any>): HashMap<String, Any> {
        return app.requestCommonParams(params)
    }

    override fun splashADMap(): String {
        return app.splashADMap()
    }

    override fun rewardADMap(): String {
        return app.rewardADMap()
    }

    override fun fullVideoADMap(): String {
        return app.fullVideoADMap()
    }

    override fun interactionADMap(): String {
        return app.interactionADMap()
    }

    override fun feedADMap(): String {
        return app.feedADMap()
    }

    override fun pangolinId(): String {
        return app.pangolinId()
    }

    override fun showWechat(): Boolean {
        return app.showWechat()
    }

    /**
     * Gets App's copy of the parameters with the model key added.
     */
    override fun beforeRequest(params: HashMap<String, Any>, url: String): HashMap<String, Any> {
        return app.beforeRequest(params, url)
    }

    override fun adIsInitialized(): Boolean {
        return app.adIsInitialized()
    }

    /**
     * Sets App's flag, which both adIsInitialized here and App.adIsInitialized read back.
     */
    override fun setIsInitialized() {
        app.setIsInitialized()
    }

    /**
     * 自定义 Logger 适配器
     */
    class LoggerAdapter internal constructor() :
        AndroidLogAdapter()
}
