/*
 * Each call builds and shows a new dialog. Its single button just closes it, with no callback.
 */
package com.jallenia.tools.dialog

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * 翻红包的活动说明。
 */
object NoticeDialog {
    fun show(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setTitle("活动说明")
            .setMessage("1. 每天有免费翻卡次数，翻开红包即得金币；\n2. 部分奖励可看视频翻倍；\n3. 次数用完后可看视频获得额外次数，次日重置。")
            .setPositiveButton("我知道了", null)
            .show()
    }
}
