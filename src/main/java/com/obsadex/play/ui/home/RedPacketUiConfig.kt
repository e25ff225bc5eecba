/*
 * Answers the RedPacketConfig interface with fixed values: an app name string, icon drawables and
 * layout resource ids for the red-packet screens and dialogs. The two event hooks are left empty.
 */
package com.obsadex.play.ui.home

import android.view.View
import com.jallenia.base.R
import com.jallenia.startover_lib.redpacket.listener.RedPacketConfig
import java.util.Date

class RedPacketUiConfig : RedPacketConfig {
    override fun getAppName(): String {
        return "畅听音乐免费版"
    }

    /**
     * Returns null rather than true or false, so this config leaves the ad setting unset.
     */
    override fun isAdEnabled(): Boolean? {
        return null
    }

    /**
     * This getter and getNewUserPacketDialogLayout take their ids from the app module's R; the
     * others use com.jallenia.base.R.
     */
    override fun getAppIcon(): Int {
        return com.szfrapmo.muenjoyfreer.R.drawable.icon_app_logo
    }

    override fun getEntryIcon(): Int {
        return R.drawable.ic_reward_video
    }

    override fun getWithdrawalDialogLayout(): Int? {
        return R.layout.dialog_withdrawal_layout
    }

    override fun getRuleLayout(): Int? {
        return R.layout.activity_red_packet_rule
    }

    override fun getMarqueeItemLayout(): Int? {
        return R.layout.item_red_packet_marquee
    }

    override fun getRewardHistoryItemLayout(): Int? {
        return R.layout.item_reward_history
    }

    override fun getRedPacketLayout(): Int? {
        return R.layout.activity_red_packet
    }

    override fun getNewUserPacketDialogLayout(): Int? {
        return com.szfrapmo.muenjoyfreer.R.layout.dialog_sign_new_user_packet_layout
    }

    override fun getSignAwardDialogLayout(): Int? {
        return R.layout.dialog_sign_award_layout
    }

    override fun getSignLeaveDialogLayout(): Int? {
        return R.layout.dialog_sign_leave_layout
    }

    /**
     * A click on a red-packet item does nothing here. The position, ad and finished flags passed
     * in are ignored.
     */
    override fun onRedPacketClick(
        itemView: View,
        position: Int,
        hasAd: Boolean,
        isFinished: Boolean
    ) {

    }

    /**
     * Also empty: the reward date and amount passed in after an ad is shown are not kept anywhere.
     */
    override fun onAdShown(itemView: View, rewardDate: Date, amount: Double) {

    }
}
