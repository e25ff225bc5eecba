/*
 * Declares the Retrofit service for the reward games. Each endpoint is a form-encoded POST whose
 * params map becomes the form fields, and each call suspends until its BaseResp wrapper arrives.
 * The data classes below are the payloads of the flip and shake endpoints. apiLib builds the
 * service once from RetrofitFactory on TOOLS_BASE_URL, and getApiLib returns that same instance.
 */
package com.jallenia.tools.net

import com.jallenia.base.net.BaseResp
import com.jallenia.base.net.RetrofitFactory
import com.jallenia.tools.model.CarveUpPointInfo
import com.jallenia.tools.model.RedPacketCoinData
import com.jallenia.tools.model.YesterdayWiningData
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** 工具库接口的地址（设了 app.server 时改发到那里） */
const val TOOLS_BASE_URL = "https://tools.example/"

/**
 * 工具库的奖励游戏接口：瓜分积分、翻红包、摇一摇。
 */
interface ToolsApi {

    /**
     * Returns the same CarveUpPointInfo shape as the see-video call, so one handler can show
     * either result.
     */
    @FormUrlEncoded
    @POST("tools-api/carveUp/pointInfo")
    suspend fun getCarveUpPointInfo(@FieldMap params: HashMap<String, String>): BaseResp<CarveUpPointInfo>

    @FormUrlEncoded
    @POST("tools-api/carveUp/seeVideo")
    suspend fun getCarveUpPointSeeVideo(@FieldMap params: HashMap<String, String>): BaseResp<CarveUpPointInfo>

    /**
     * Returns the summary that the carve-up screen shows, falling back to its own sentence when
     * tips is empty.
     */
    @FormUrlEncoded
    @POST("tools-api/carveUp/yesterdayWining")
    suspend fun getYesterdayWining(@FieldMap params: HashMap<String, String>): BaseResp<YesterdayWiningData>

    /** 凭 doublePointSecret 领取翻倍 */
    @FormUrlEncoded
    @POST("tools-api/coin/double")
    suspend fun getDoubleCoin(@FieldMap params: HashMap<String, String>): BaseResp<RedPacketCoinData>

    /**
     * A flip returns a RewardData, which may carry a double secret for getDoubleCoin.
     */
    @FormUrlEncoded
    @POST("tools-api/flip/coin")
    suspend fun getFlipCoin(@FieldMap params: HashMap<String, String>): BaseResp<RewardData>

    /**
     * Returns the flip counts described by PrizeInfo.
     */
    @FormUrlEncoded
    @POST("tools-api/flip/prizeInfo")
    suspend fun getPrizeInfo(@FieldMap params: HashMap<String, String>): BaseResp<PrizeInfo>

    /** 看完视频，加一次翻红包机会 */
    @FormUrlEncoded
    @POST("tools-api/flip/addDailyTaskCount")
    suspend fun addDailyTaskCount(@FieldMap params: HashMap<String, String>): BaseResp<Any?>

    /**
     * Returns the status codes and counts described by ShakeInfo.
     */
    @FormUrlEncoded
    @POST("tools-api/shake/info")
    suspend fun getShakeInfo(@FieldMap params: HashMap<String, String>): BaseResp<ShakeInfo>

    /**
     * A shake reward uses the same RewardData as a flip, including the double secret.
     */
    @FormUrlEncoded
    @POST("tools-api/shake/reward")
    suspend fun getRedPacketReward(@FieldMap params: HashMap<String, String>): BaseResp<RewardData>

    /** 看完视频，加一次摇一摇机会 */
    @FormUrlEncoded
    @POST("tools-api/shake/addCount")
    suspend fun addShakeCount(@FieldMap params: HashMap<String, String>): BaseResp<Any?>
}

/**
 * 一次翻红包 / 摇一摇的奖励：accessDoublePoint 为 1 时可凭 doublePointSecret 领取翻倍
 */
data class RewardData(
    val accessDoublePoint: Int = 0,
    val money: Double = 0.0,
    val point: Int = 0,
    val receivePoint: Int = 0,
    val doublePointSecret: String = ""
)

/**
 * 翻红包次数：看视频可得的总次数、已看次数、剩余次数
 */
data class PrizeInfo(
    val videoTotalCount: Int = 0,
    val videoCount: Int = 0,
    val defaultCount: Int = 0
)

/**
 * 摇一摇状态：status 0 可摇、1 先看视频、2 今日用完；videoStatus 0 可看视频得次数；
 * count 剩余次数，videoCount 剩余视频次数
 */
data class ShakeInfo(
    val status: Int = 0,
    val videoStatus: Int = 0,
    val count: Int = 0,
    val videoCount: Int = 0
)

/**
 * lazy builds the service on first access and shares it afterwards; Kotlin's default lazy mode
 * synchronizes that first creation.
 */
val apiLib: ToolsApi by lazy { RetrofitFactory.instance.create(TOOLS_BASE_URL, ToolsApi::class.java) }

/** 与 [apiLib] 相同（JVM 名避开该属性的 getter） */
@JvmName("apiLibOf")
fun getApiLib(): ToolsApi = apiLib
