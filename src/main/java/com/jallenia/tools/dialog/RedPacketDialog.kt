/*
 * Holds at most one dialog per instance, because setData closes the previous one before showing
 * the next.
 */
package com.jallenia.tools.dialog

import android.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * 翻红包的结果弹窗。[type] 1：本次奖励，可看视频翻倍；2：翻倍后的奖励；3：次数用完，可看视频得次数。
 * 看视频按钮调用 setAdCallback 设置的回调。
 */
class RedPacketDialog(private val host: Fragment, private val type: Int) {

    /**
     * Defaults to a no-op, so a tap before setAdCallback does nothing.
     */
    private var adCallback: () -> Unit = {}
    private var dialog: AlertDialog? = null

    fun setAdCallback(callback: () -> Unit) {
        adCallback = callback
    }

    /** 显示弹窗；money 为金币折合的金额 */
    fun setData(money: Number, point: Int, receivePoint: Int) {
        reset()
        val builder = AlertDialog.Builder(host.requireContext())
            .setTitle(if (type == 3) "今日次数已用完" else "恭喜获得${receivePoint}金币")
            .setMessage(if (type == 3) "看视频可获得额外翻卡次数" else "我的金币：$point（约${money}元）")
            .setNegativeButton("我知道了", null)
        when (type) {
            // Type 2 gets no positive button, only the close button. The click reads adCallback
            // when tapped, so setting it after setData still takes effect.
            1 -> builder.setPositiveButton("看视频翻倍") { _, _ -> adCallback() }
            3 -> builder.setPositiveButton("看视频得次数") { _, _ -> adCallback() }
        }
        dialog = builder.show()
    }

    /** 关闭弹窗 */
    fun reset() {
        dialog?.dismiss()
        dialog = null
    }
}
