package com.jallenia.startover_lib.redpacket.listener

import android.view.View

import java.util.Date

/**
 * The nullable getters let an implementation leave a value unset.
 */
interface RedPacketConfig {
    fun getTotalPoints(): Int?
    fun getMaxPoints(): Int?
    fun onAdShown(view: View, date: Date, value: Double)
    fun getLevel(): Int
    fun getTaskCount() : Int?
    fun getStyle(): Int
    fun getTheme(): Int?
    fun getAppName(): String
    fun getRewardLimit(): Int?
    fun getRewardStep(): Int?
    fun getDelay(): Int?
    fun onRedPacketClick(fragment: View, index: Int, flag: Boolean, closeDialog: Boolean)
    /**
     * A null return leaves the ad decision to the caller.
     */
    fun isAdEnabled(): Boolean?
    fun getCoinCount() : Int?
}
