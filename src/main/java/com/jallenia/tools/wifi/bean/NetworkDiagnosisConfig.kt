/*
 * Holds one fixed set of values for the network diagnosis screens: layout and drawable resource
 * ids, colors built from hex strings through the imported toColor extension, two menu lists built
 * from TestFunction constants, four lists of sites, and Chinese labels and format templates. Every
 * property is a read-only val set when an instance is constructed, so each new instance runs the
 * toColor calls again and builds fresh lists. Some values repeat under separate names: errorColor
 * and badColor share one hex string, and borderColor, headerColor and footerColor share another.
 * Because each is its own field, editing one leaves the others unchanged.
 */
package com.jallenia.tools.wifi.bean

import com.jallenia.ad.rewardvideo.toColor
import com.jallenia.tools.R
import java.io.Serializable

/**
 * Implementing java.io.Serializable means Java serialization writes every property, so every
 * element type put in the lists must itself be serializable, or writing an instance fails with
 * NotSerializableException.
 */
class NetworkDiagnosisConfig : Serializable {

    /**
     * 诊断页面布局
     */
    val layoutRes: Int = R.layout.activity_remove_obstacles

    /**
     * Each entry takes its text from its enum constant's label, so editing a label in TestFunction
     * changes the text here too. Only the first two entries pass true as the fourth argument; the
     * other seven rely on WifiMenuItem's default for it.
     */
    val functions: ArrayList<WifiMenuItem> = arrayListOf(
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_1, TestFunction.function1.label, TestFunction.function1, true),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_2, TestFunction.function2.label, TestFunction.function2, true),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_3, TestFunction.function3.label, TestFunction.function3),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_4, TestFunction.function4.label, TestFunction.function4),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_5, TestFunction.function5.label, TestFunction.function5),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_6, TestFunction.function6.label, TestFunction.function6),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_7, TestFunction.function7.label, TestFunction.function7),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_8, TestFunction.function8.label, TestFunction.function8),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_9, TestFunction.function9.label, TestFunction.function9)
    )

    /**
     * Nothing here ties this to the size of functions; if it is used as a grid span, the nine
     * entries give five rows with a single item in the last.
     */
    val columnCount = 2

    val delay: Int = 10

    /**
     * Holds the same value as progressMax further down, but the two are separate fields, so
     * changing one does not change the other.
     */
    val maxProgress: Int = 10

    val scanLayout: Int = R.layout.item_remove_obstacles_secondary

    /**
     * Entries are out of enum order (function13 and function15 come before function12 and
     * function14), so code that walks this list by index sees that order, not TestFunction's
     * ordinal order.
     */
    val diagnosticItems: ArrayList<WifiMenuItem> = arrayListOf(
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_10, TestFunction.function10.label, TestFunction.function10),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_11, TestFunction.function11.label, TestFunction.function11),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_13, TestFunction.function13.label, TestFunction.function13),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_15, TestFunction.function15.label, TestFunction.function15),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_12, TestFunction.function12.label, TestFunction.function12),
        WifiMenuItem(R.drawable.ic_remove_obstacles_function_14, TestFunction.function14.label, TestFunction.function14)
    )

    val isEnabled: Boolean = true

    /**
     * 主颜色
     */
    val primaryColor: Int = "#426DFF".toColor()

    /**
     * 错误颜色
     */
    val errorColor: Int = "#FF2828".toColor()

    /**
     * 正常颜色
     */
    val normalColor: Int = "#3BD021".toColor()

    /**
     * 很快颜色
     */
    val fastColor: Int = "#21CC62".toColor()

    /**
     * 蓝色颜色
     */
    val blueColor: Int = "#3085FF".toColor()

    /**
     * 橙色颜色
     */
    val orangeColor: Int = "#FF501E".toColor()

    /**
     * 红色颜色
     */
    val redColor: Int = "#E40D0D".toColor()

    /**
     * 深红色颜色
     */
    val darkRedColor: Int = "#880E0E".toColor()

    /**
     * 网络好颜色
     */
    val goodColor: Int = "#1FBB22".toColor()

    /**
     * 网络较差颜色
     */
    val poorColor: Int = "#FF8A35".toColor()

    /**
     * 坏的网络颜色
     */
    val badColor: Int = "#FF2828".toColor()

    /**
     * 确认图标
     */
    val checkYesIcon: Int = R.drawable.ic_remove_obstacles_check_yes

    /**
     * 取消确认图标
     */
    val checkNoIcon: Int = R.drawable.ic_remove_obstacles_check_no

    val testSpeedCardLayout: Int = R.layout.item_remove_obstacles_test_speed

    val count: Int = 1

    val progressMax: Int = 10

    /**
     * 透明颜色
     */
    val borderColor = "#00000000".toColor()

    /**
     * 网络级别文本
     */
    val levelExcellent: String = "极好"
    /**
     * The six level strings run from best to worst but are independent vals, so any code that maps
     * a measurement onto them must keep that order itself.
     */
    val levelFast: String = "很快"
    val levelNormal: String = "正常"
    val levelSlow: String = "较慢"
    val levelBad: String = "很差"
    val levelWorst: String = "极差"

    /**
     * WiFi相关文本
     */
    val wifiDisconnectedText: String = "WiFi网络未连接。"
    val wifiConnectedText: String = "网络连接正常，可以正常上网。"
    val weakSignalTip: String = "信号强度较差，建议将上网设备移动至光猫/路由器附近(1米内最佳)，重新进行检测。"
    val networkInfoTip: String = "网速与周边网络使用人数、您的终端、路由器、网线均有关系，建议检查这些硬件设备。"
    /**
     * Takes two %s arguments in order; String.format given only one argument throws
     * MissingFormatArgumentException. openSpeedLabel on the next line takes exactly one.
     */
    val openSpeedFormat: String = "%s打开速度%s，建议优化网络后重试。"
    val openSpeedLabel: String = "打开速度：%s"

    /**
     * 页面加载结果文本
     */
    val fastPageText: String = "你的网速太棒了，网页蹭的一下就打开了"
    val fastPageDetail: String = "哇塞，你打开的网页秒开，可以畅享上网冲浪自由的感觉"
    val normalPageText: String = "你打开网页速度正常，和大部分小伙伴速度一致"
    val slowPageText: String = "你打开网页速度较慢，需要你耐心等候"
    val veryBadPageText: String = "你打开网页速度很差，可能存在无法访问的情况"
    val veryWorstPageText: String = "你打开网页速度极差，请优化网络后重试"

    /**
     * 其他
     */
    val slowNetworkDesc: String = "网速太慢，经常卡顿"
    val slowSurfingDesc: String = "正在帮您检测上网慢的问题"
    val downloadSlowTitle: String = "下载文件慢"
    val downloadSlowDesc: String = "正在帮您检测下载慢的问题"
    val pageLoadFailTitle: String = "打不开网页"
    val pageLoadFailDesc: String = "正在帮您检测打不开网页的问题"
    /**
     * Each of the four ...NetworkTip templates has one %s before the verb and is filled with a
     * single string, e.g. String.format(normalNetworkTip, name); passing extra arguments is
     * ignored by String.format, passing none throws.
     */
    val normalNetworkTip: String = "您的网络连接正常，%s将对热门网站进行测速，请稍等…"
    val gameLagTitle: String = "玩游戏卡顿"
    val gameLagDesc: String = "正在帮您检测玩游戏卡顿的问题"
    val gameNetworkTip: String = "您的网络连接正常，%s将对热门游戏进行测速，请稍等…"
    val videoLagTitle: String = "看视频卡顿"
    val videoLagDesc: String = "正在帮您检测看视频卡顿的问题"
    val videoNetworkTip: String = "您的网络连接正常，%s将对热门视频进行测速，请稍等…"
    val liveLagTitle: String = "看直播卡顿"
    val liveLagDesc: String = "正在帮您检测看直播卡顿的问题"
    val liveNetworkTip: String = "您的网络连接正常，%s将对热门直播进行测速，请稍等…"

    /**
     * 上不了网
     */
    val noNetworkTitle: String = "上不了网怎么办？"
    /**
     * Pairs with noNetworkTitle above in the same way the ...Title and ...Desc strings pair for
     * the other problem types.
     */
    val noNetworkDesc: String = "正在帮您检测上不了网的问题"

    /**
     * 缺省显示字符
     */
    val placeholder: String = ""

    /**
     * This is a Boolean, while isHidden further down is an Int holding 0; they are separate
     * fields, so changing one does not update the other.
     */
    val isHiddenFlag: Boolean = false

    val priority: Int = 0
    val typeId: Int = 0
    val spanCount: Int = 0

    val retryCount: Int = 3

    /**
     * 是否展开
     */
    val isExpanded: Boolean = false

    /**
     * 是否可见
     */
    val isVisible: Boolean = false

    /**
     * 背景（透明）
     */
    val headerColor = "#00000000".toColor()

    /**
     * 列表项布局
     */
    val itemLayout: Int = R.layout.item_remove_obstacles_main

    /**
     * 透明颜色
     */
    val footerColor = "#00000000".toColor()

    val minLevel: Int = 0

    /**
     * 优化网络
     */
    val optimizeQuestion: String = "我的网络需要优化吗？"

    /**
     * 开始检测
     */
    val startButtonText: String = "开始检测您的网络"

    /**
     * 热门网站
     */
    val socialSites: ArrayList<SiteItem> = arrayListOf(
        SiteItem(R.drawable.icon_web_sina, "新浪微博", "weibo.com"),
        SiteItem(R.drawable.icon_web_zh, "知乎", "zhihu.com"),
        SiteItem(R.drawable.icon_video_tencent, "腾讯视频", "v.qq.com"),
        SiteItem(R.drawable.icon_video_aqy, "爱奇艺", "iqiyi.com")
    )

    /**
     * 游戏平台
     */
    val gameSites: ArrayList<SiteItem> = arrayListOf(
        SiteItem(R.drawable.icon_game_king, "王者荣耀", "pvp.qq.com"),
        SiteItem(R.drawable.icon_game_lol, "英雄联盟手游", "lolm.qq.com"),
        SiteItem(R.drawable.icon_game_cf, "穿越火线", "cfm.qq.com"),
        SiteItem(R.drawable.icon_game_ys, "原神", "ys.mihoyo.com")
    )

    /**
     * 视频平台
     */
    val videoSites: ArrayList<SiteItem> = arrayListOf(
        SiteItem(R.drawable.icon_video_tencent, "腾讯视频", "v.qq.com"),
        SiteItem(R.drawable.icon_video_youku, "优酷", "youku.com"),
        SiteItem(R.drawable.icon_video_aqy, "爱奇艺", "iqiyi.com"),
        SiteItem(R.drawable.icon_video_watermelon, "西瓜视频", "ixigua.com")
    )

    /**
     * 直播平台
     */
    val liveSites: ArrayList<SiteItem> = arrayListOf(
        SiteItem(R.drawable.icon_stream_dy, "抖音", "douyin.com"),
        SiteItem(R.drawable.icon_stream_ks, "快手", "kuaishou.com"),
        SiteItem(R.drawable.icon_stream_huya, "虎牙直播", "huya.com"),
        SiteItem(R.drawable.icon_stream_douyu, "斗鱼", "douyu.com")
    )

    val wifiAnalysisLayout = R.layout.activity_wifi_analysis

    val speedTestCount = 1

    /**
     * 自动开始
     */
    val isAutoStart: Boolean = true

    val historyItemLayout = R.layout.item_wifi_analysis_history

    val pageSize = 1

    val dividerColor = "#F1F1F1".toColor()

    val testIndex = 1

    /**
     * 网络扫描
     */
    val scanActivityLayout = R.layout.activity_scanning_internet_new
    val scanItemLayout = R.layout.item_scanning_internet_new

    val loadingStep = 1

    /* 自己与其他设备 */
    val myDeviceIcon = R.drawable.scanning_myself_new
    val otherDeviceIcon = R.drawable.scanning_other_new
    /**
     * Both device colors are set independently of primaryColor, so recoloring the main theme
     * leaves the device markers as they are.
     */
    val myDeviceColor = "#365EEC".toColor()
    val otherDeviceColor = "#36383E".toColor()

    /**
     * 设备名称
     */
    val genericDeviceName: String = "通用设备"
    val unknownDeviceName: String = "未知"
    val currentDeviceName: String = "当前设备"

    val testSpeedLayout = R.layout.activity_test_speed_new
    val testSpeedItemLayout = R.layout.item_test_speed_new

    val stepCount = 1

    val isHidden: Int = 0

    val isShowGuide = true

    /**
     * 网络页面布局
     */
    val networkLayout: Int = R.layout.activity_net_work_new_v2

    /**
     * ip查询
     */
    val ipLayout: Int = R.layout.activity_lib_ip_new
    val ipPhoneIcon: Int = R.drawable.ic_ip_phone_new
}
