/*
 * Builds and shows a plain AlertDialog with fixed shake rules. The button has a null listener, so
 * tapping it only closes the dialog.
 */
package com.jallenia.tools.wifi.dialog

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * 摇一摇的活动规则。
 */
object RuleDialogHelper {
    fun showRuleDialog(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setTitle("活动规则")
            .setMessage("1. 摇动手机即可领取金币，部分奖励可看视频翻倍；\n2. 次数用完后可看视频获得额外次数；\n3. 次数每天重置。")
            .setPositiveButton("我知道了", null)
            .show()
    }
}
