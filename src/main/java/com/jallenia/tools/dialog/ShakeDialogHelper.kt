/*
 * Each helper builds a new AlertDialog whose button handlers and OnCancelListener call the
 * caller's lambdas. A button tap dismisses without cancelling, so OnCancelListener fires only for
 * back or outside taps.
 */
package com.jallenia.tools.dialog

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jallenia.tools.ad_new.AdController

/**
 * 摇一摇的弹窗。每个弹窗的回调只走一个：按钮各对应一个，返回键或点外部按关闭/取消处理。
 */
object ShakeDialogHelper {

    /** 摇到后确认领取 */
    fun showShakeConfirm(ctx: Context, host: Fragment, onConfirm: () -> Unit, onCancel: () -> Unit) {
        // The cancel listener maps back and outside taps to onCancel, the same as the cancel
        // button.
        AlertDialog.Builder(ctx)
            .setTitle("摇一摇")
            .setMessage("摇到一个红包，是否领取？")
            .setPositiveButton("领取") { _, _ -> onConfirm() }
            .setNegativeButton("取消") { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    /** 可翻倍的奖励：看完激励视频拿到奖励后 onDouble，否则 onDismiss */
    fun showDoubleRewardDialog(
        act: FragmentActivity,
        host: Fragment,
        receivePoint: String,
        point: String,
        money: String,
        onDouble: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // The dialog closes on tap, before the video loads. What follows comes only through the
        // callbacks handed to AdController, and a back or outside tap ends with onDismiss.
        AlertDialog.Builder(act)
            .setTitle("恭喜获得${receivePoint}金币")
            .setMessage("我的金币：$point（约${money}元）")
            .setPositiveButton("看视频翻倍") { _, _ ->
                AdController.adStartRewardVideo(host, true, null, onDouble, onDismiss)
            }
            .setNegativeButton("我知道了") { _, _ -> onDismiss() }
            .setOnCancelListener { onDismiss() }
            .show()
    }

    /** 奖励：收下 onConfirm，关闭 onClose */
    fun showRewardDialog(
        act: FragmentActivity,
        host: Fragment,
        receivePoint: String,
        point: String,
        money: String,
        onConfirm: () -> Unit,
        onClose: () -> Unit
    ) {
        // A back or outside tap counts as closing, so onClose runs just as for the close button.
        AlertDialog.Builder(act)
            .setTitle("恭喜获得${receivePoint}金币")
            .setMessage("我的金币：$point（约${money}元）")
            .setPositiveButton("开心收下") { _, _ -> onConfirm() }
            .setNegativeButton("关闭") { _, _ -> onClose() }
            .setOnCancelListener { onClose() }
            .show()
    }
}
