/*
 * Holds the doubled reward that the carve-up screen passes to its red packet dialog.
 */
package com.jallenia.tools.model

/**
 * 翻倍领取后的金币：本次领取的积分、总积分与折合金额；缺的字段为零。
 */
class RedPacketCoinData {
    var money: Double = 0.0
    var point: Int = 0
    var receivePoint: Int = 0
}
