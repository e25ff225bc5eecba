package com.obsadex.play.pangle

object PangleConfig {
    const val version = "1"
    val appId = "YOUR_PANGLE_APP_ID" // 穿山甲appId
    val appKey = "YOUR_PANGLE_APP_KEY" // 穿山甲appKey
    val splashCodeId = "YOUR_SPLASH_CODE_ID"// 穿山甲开屏广告代码位ID
    var bannerCodeId = "YOUR_BANNER_CODE_ID" // 穿山甲横幅广告代码位ID
    val nativeCodeId = "YOUR_NATIVE_CODE_ID" // 穿山甲信息流广告代码位ID
    val rewardCodeId = "YOUR_REWARD_CODE_ID" // 穿山甲激励视频广告代码位ID
    val minCount = 0
    var skipAd = false // 是否跳过广告

    var retryCount = 0 // 重试次数
    var adReady = false

    //    是否显示调试Toast
    var debugMode = false
    var oaid = ""

    private var pendingData: String = ""

    /**
     * Epoch milliseconds.
     */
    val windowStart: Long = 1712730569222 // 广告开始时间
    const val windowEnd: Long = 1715073292306 // 广告结束时间

    //当前时间是否在广告时间段之外
    var outsideTimeWindow = TimeWindowHelper().isOutsideTimeWindow()
    /**
     * Off by default, so loadSplashAd reports "close" until this is set true.
     */
    var splashEnabled = false // 控制开关，是否展示开屏广告

    //   分发渠道
    val channel = "mi"
    val versionCode = "1"
    val projectKey = "muenjoyfreer"
    val secretKey = "YOUR_SECRET_KEY"

    // 是否是黑名单用户
    val blackPeopleKey: String = "is_black_people"

    // 用户初次打开app是否展示开屏广告
    val firstAdKey: String = "is_open_frist_ad"

    // 是否展示广告
    var showAdEnabled = true

    // 外网ip
    var externalIp = ""

    // 存储外网ip
    val externalIpKey: String = "is_external_ip"

    // 存储oaid数据
    val oaidDataKey: String = "is_oaid_data"

    // 存储监测的oaid数据
    val detectionOaidKey: String = "detection_oaid_data"

    // 请求服务接口的
    val serveUrlKey: String = "is_serve_url"
    val privacyUrlKey: String = "is_privacy_url"
    val agreementKey: String = "is_accept_agreement"
}
