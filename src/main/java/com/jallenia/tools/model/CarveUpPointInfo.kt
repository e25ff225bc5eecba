package com.jallenia.tools.model

/**
 * Only burialTime, the two nested objects and type have defaults; the other fields must be given.
 */
class CarveUpPointInfo(
    var burialTime : Long = 0L,// 埋藏时间
    var currentOdds : Long,//当前赔率
    var jackpotPoint : Long,// 奖池金额
    var residueOdds : Int,//剩余多少机会
    var seeVideoNumber : Int,// 要看几次视频
    var status : Int,// 这个埋藏点的 状态
    var point : Int,// 可领取的积分
    var checkSeeVideoVo: CheckSeeVideoVo? = null,
    var pointInfoVo: PointInfoVo? = null,
    var type : Int = 0
)
