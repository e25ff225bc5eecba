/*
 * Holds point, money and double-point values; every field starts at zero or an empty string.
 */
package com.jallenia.tools.model

class PointInfoVo {
    var accessDoublePoint: Long = 0
    var money: Float = 0f
    var point: Int = 0
    var receivePoint: Int = 0
    var doublePointSecret: String = ""
}
