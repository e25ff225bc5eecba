/*
 * Read through ProjectConfig. RetrofitFactory calls requestCommonParams and then beforeRequest on
 * form bodies, and beforeResponse on non-JSON bodies. SQAdBridge reads the interaction, feed and
 * reward slot ids, and ToolsSdk reads adIsInitialized and isADFree.
 */
package com.jallenia.base.config

/**
 * 宿主应用提供给基础库的配置：广告开关与广告位、请求公共参数和请求/响应处理。
 */
interface Config {
    fun isADFree(): Boolean
    fun isShowBlackAd(): Boolean
    fun beforeResponse(result: String): String
    fun requestCommonParams(params: HashMap<String, Any>): HashMap<String, Any>
    fun splashADMap(): String
    fun rewardADMap(): String
    fun fullVideoADMap(): String
    fun interactionADMap(): String
    fun feedADMap(): String
    fun pangolinId(): String
    fun showWechat(): Boolean
    fun beforeRequest(params: HashMap<String, Any>, url: String): HashMap<String, Any>
    fun adIsInitialized(): Boolean
    fun setIsInitialized()
}
