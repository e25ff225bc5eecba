/*
 * Lets the host app supply layouts, icons, an app name and an ad switch, and react to red-packet
 * clicks and shown ads.
 */
package com.jallenia.startover_lib.redpacket.listener

import android.view.View

import java.util.Date

interface RedPacketConfig {
    /**
     * Each nullable layout getter returns a layout resource id, or null.
     */
    fun getRedPacketLayout(): Int?
    fun getNewUserPacketDialogLayout(): Int?
    fun onAdShown(itemView: View, rewardDate: Date, amount: Double)
    fun getAppIcon(): Int
    fun getSignAwardDialogLayout() : Int?
    fun getEntryIcon(): Int
    fun getWithdrawalDialogLayout(): Int?
    fun getAppName(): String
    fun getRuleLayout(): Int?
    fun getMarqueeItemLayout(): Int?
    fun getRewardHistoryItemLayout(): Int?
    fun onRedPacketClick(itemView: View, position: Int, hasAd: Boolean, isFinished: Boolean)
    /**
     * Returns a nullable Boolean, so callers must treat null apart from true and false.
     */
    fun isAdEnabled(): Boolean?
    fun getSignLeaveDialogLayout() : Int?
}
