/*
 * Answers device and UI questions from three sources: system features and screen configuration,
 * constants fixed in this object, and UserManager. Because the style, theme and tab values are
 * constants, each of those checks gives the same answer for the whole run. Only the fold, tablet
 * and user checks can change.
 */
package com.obsadex.play.extension

import com.obsadex.play.manager.UserManager
import com.prisarex.core.AppContext

/**
 * 设备与界面判断：折叠屏、平板取自设备；界面风格、主题与页签取自本应用的设置；
 * 登录、会员与试用取自当前用户。
 */
object DeviceUtils {

    /** 折叠屏的铰链角度传感器（PackageManager.FEATURE_SENSOR_HINGE_ANGLE） */
    private const val FEATURE_HINGE_ANGLE = "android.hardware.sensor.hinge_angle"

    /** 本应用的界面风格：简洁风格（深色播放页） */
    private const val APP_STYLE = "simple"

    /** 本应用的主题色 */
    private const val APP_THEME = "red"

    /** 本应用的页签：首页 / 资讯 / 我的 */
    private const val APP_NEWS_TAB = true

    /**
     * True only on devices that declare the hinge angle sensor feature.
     */
    fun isFoldScreen(): Boolean =
        AppContext.context.packageManager.hasSystemFeature(FEATURE_HINGE_ANGLE)

    /** 同 [isFoldScreen] */
    fun isFoldDevice(): Boolean = isFoldScreen()

    /**
     * A screen size class of large or xlarge counts as a tablet.
     */
    fun isTablet(): Boolean = AppContext.context.isLargeScreen()

    /**
     * APP_STYLE is "simple", so this check is true and the other style checks are false.
     */
    fun isSimpleStyle(): Boolean = APP_STYLE == "simple"

    fun isLightStyle(): Boolean = APP_STYLE == "light"

    fun isCompactStyle(): Boolean = APP_STYLE == "compact"

    /** 协议弹窗用“感谢您的信任”风格 */
    fun isThanksStyle(): Boolean = APP_STYLE == "thanks"

    /** 协议弹窗用“欢迎您使用”风格 */
    fun isWelcomeStyle(): Boolean = APP_STYLE == "welcome"

    fun isRedTheme(): Boolean = APP_THEME == "red"

    fun isPinkTheme(): Boolean = APP_THEME == "pink"

    fun isNewsEnabled(): Boolean = APP_NEWS_TAB

    /** 不开资讯时是否仍多出第二个页签 */
    fun isExtraTabEnabled(): Boolean = false

    /**
     * A stored token that equals the tourist token counts as not logged in.
     */
    fun isLogin(): Boolean = UserManager.isLoggedIn()

    fun isVip(): Boolean = UserManager.isVip()

    fun isTrial(): Boolean = UserManager.isTrial()
}
