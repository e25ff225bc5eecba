/*
 * Sets up the application process. At construction it registers the default pull-to-refresh header
 * and footer. In onCreate it stores itself in InstanceHolder.instance and then initialises the
 * shared helpers in a fixed order. It also implements Config and StartOverConfig: identity and
 * channel queries go to an AdConfigProvider, and the other ad switches return fixed values. A
 * lifecycle callback counts started activities to detect leaving and returning to the foreground,
 * and on a return it may open FrontActivity based on frontShown. getResources keeps every font at
 * scale 1.0.
 */
package com.obsadex.play

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle

import androidx.multidex.MultiDex

import com.obsadex.play.config.AdConfigProvider
import com.obsadex.play.config.ConfigDelegate
import com.obsadex.play.manager.UserManager
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.teenage.TeenageModeController
import com.obsadex.play.ui.splash.FrontActivity
import com.obsadex.play.util.DownLoadManager
import com.prisarex.core.AppContext
import com.prisarex.core.extension.AesCipher
import com.jallenia.ad.config.AdConfig
import com.jallenia.base.config.AppInfo
import com.jallenia.base.config.Config
import com.jallenia.base.config.ProjectConfig
import com.jallenia.startover_lib.StartOverAppHolder
import com.jallenia.startover_lib.StartOverConfig
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.szfrapmo.muenjoyfreer.R

import kotlin.properties.Delegates

/**
 * 应用主类
 * 负责应用级别的初始化和管理
 */
class App : Application(), Config, StartOverConfig {

    companion object InstanceHolder {
        /**
         * Set only in onCreate; reading it before then throws IllegalStateException from
         * Delegates.notNull, so nothing initialised earlier may touch it.
         */
        var instance: App by Delegates.notNull()

        /** 构建全局刷新头部 */
        private fun buildHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // Layouts using the default header get F5F5F5 as primary (background) colour and white
            // as accent colour.
            layout.setPrimaryColorsId(R.color.color_F5F5F5, android.R.color.white)
            return ClassicsHeader(context)
        }

        /** 构建全局加载底部 */
        private fun buildFooter(context: Context): RefreshFooter {
            // The footer's arrow and progress drawables are sized to 20; no colours are set here.
            return ClassicsFooter(context)
                .setDrawableSize(20f)
        }
    }

    /**
     * Counts activities between onStart and onStop: dropping to 0 marks the move to the
     * background, and going back to 1 marks the return.
     */
    private var startedActivityCount = 0
    /**
     * Stays true from the drop to 0 until the next onActivityStarted, so each
     * background/foreground switch is handled once.
     */
    private var inBackground = false
    /**
     * Only goes from false to true, in setIsInitialized, and adIsInitialized reports it.
     */
    private var adInitialized = false
    private val configImpl = AdConfigProvider()

    /**
     * Runs in the constructor, before attachBaseContext and onCreate, so the defaults exist before
     * any activity can inflate a SmartRefreshLayout.
     */
    init {
        // 设置全局刷新控件样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            buildHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            buildFooter(context)
        }
    }

    /**
     * Starts true. After that it holds the isForegroundProcess result sampled at the last
     * background or return, and a false value lets the next return open FrontActivity.
     */
    private var frontShown: Boolean = true



    override fun onCreate() {
        super.onCreate()
        // Must come first, because ConfigDelegate reads App.instance when initSdks below first
        // touches it, and would throw if instance were unset.
        instance = this
        AppContext.init(this)
        ProjectConfig.init(this)
        // Stays ahead of ConfigDelegate.initSdks, which reads StartOverAppHolder.getConfig() for
        // ToolsSdk; passing this makes App the StartOverConfig.
        StartOverAppHolder.init(this, this)
        ConfigDelegate.initSdks(this)
        DownLoadManager.init(this)
        TeenageModeController.init(this)

        // 注册应用生命周期监听
        registerLifecycleCallbacks()
    }

    /**
     * 注册生命周期监听：
     * 1. 用于监听应用是否退到后台，再从后台恢复
     */
    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
                if (startedActivityCount == 1 && inBackground) {
                    // 从后台返回前台
                    inBackground = false
                    // Example: Home is pressed, the count goes 1→0, and frontShown becomes false
                    // if the process has lost foreground importance. On return the count goes 0→1,
                    // and FrontActivity opens if PangleConfig.outsideTimeWindow is true.
                    if (PangleConfig.outsideTimeWindow && !isFrontShown()) {
                        val intent = Intent(activity, FrontActivity::class.java)
                        // startActivity is called on the Application rather than the activity, and
                        // Android requires FLAG_ACTIVITY_NEW_TASK for that or it throws
                        // AndroidRuntimeException.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    // Sampled again after the check, so the next return is judged against the
                    // state seen now.
                    setFrontShown(isForegroundProcess())
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
                if (startedActivityCount <= 0 && !inBackground) {
                    // Sampled before inBackground is set; this is the value the next return
                    // checks.
                    setFrontShown(isForegroundProcess())
                    // 表示进入后台
                    inBackground = true
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Loads secondary dex files once the base context is attached and before onCreate runs
        // code that may live in them.
        MultiDex.install(this)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // 判断当前的字体大小未如果不等于1.0  进行修改
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f
            val metrics = resources.displayMetrics
            resources.updateConfiguration(configuration, metrics)
        }
        return resources
    }

    override fun getAppId(): String {
        return configImpl.getAppId()
    }



    override fun getProductId(): String {
        return configImpl.getProductId()
    }

    override fun getChannelCode(): String {
        return configImpl.getChannelCode()
    }

    override fun beforeRequest(params: HashMap<String, Any>, url: String): HashMap<String, Any> {
        // Adds the device model to the caller's own map, then returns a shallow copy with the same
        // entries. Later key changes to one map do not affect the other.
        params["model"] = Build.MODEL
        val newMap = HashMap<String, Any>()
        params.forEach { (key, value) ->
            newMap[key] = value
        }
        return newMap
    }

    override fun beforeResponse(result: String): String {
        // The raw response text is replaced by AesCipher.decrypt's output;
        // ConfigDelegate.beforeResponse forwards to this.
        return AesCipher.decrypt(result, "")
    }

    override fun createAdConfig(context: Context): AdConfig {
        return configImpl.createAdConfig(context)
    }

    override fun isAgreementShown(): Boolean {
        return configImpl.isAgreementShown()
    }

    override fun getRealChannel(): String {
        return configImpl.getRealChannel()
    }

    override fun getChannel(): String {
        return configImpl.getChannel()
    }

    override fun getVersion(): String {
        return configImpl.getVersion()
    }

    override fun requestCommonParams(params: java.util.HashMap<String, Any>): java.util.HashMap<String, Any> {
        // Writes into and returns the same map, replacing any values the caller already had under
        // these five keys. appClient and projectId come from PangleConfig through
        // AdConfigProvider.
        params["token"] = UserManager.getToken()
        params["version"] = AppInfo.versionName
        params["channel"] = AppInfo.getChannel()
        params["appClient"] = getChannelCode()
        params["projectId"] = getProductId()
        return params
    }

    override fun setIsInitialized() {
        adInitialized = true
    }

    /**
     * All ad-map strings and pangolinId are empty, and the ad-free and black-ad switches are off.
     * Only adIsInitialized varies, following setIsInitialized.
     */
    override fun splashADMap(): String = ""
    override fun rewardADMap(): String = ""
    override fun fullVideoADMap(): String = ""
    override fun interactionADMap(): String = ""
    override fun feedADMap(): String = ""

    override fun isADFree(): Boolean = false
    override fun isShowBlackAd(): Boolean = false
    override fun adIsInitialized(): Boolean = adInitialized
    override fun pangolinId(): String = ""
    override fun showWechat(): Boolean = true

    /**
     * 判断是否前台
     */
    fun isForegroundProcess(): Boolean {
        val activityManager = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val packageName: String = applicationContext.packageName
        // A missing process list counts as not foreground. A match needs the process named after
        // the package and importance exactly IMPORTANCE_FOREGROUND.
        val appProcesses: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    fun isFrontShown(): Boolean {
      return frontShown
    }

    fun setFrontShown(shown: Boolean) {
        this.frontShown = shown
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

    }

    override fun onLowMemory() {
        super.onLowMemory()
    }
}
