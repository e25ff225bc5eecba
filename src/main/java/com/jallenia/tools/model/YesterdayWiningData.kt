/*
 * Holds money, point and tip values; every field starts at zero or an empty string.
 */
package com.jallenia.tools.model

class YesterdayWiningData {
    var money: Float = 0f
    var point: Int = 0
    var receivePoint: Int = 0
    var doublePointSecret: String = ""
    var tips: String = ""
}
