/*
 * A thin wrapper over LoadingUtils, so dismiss needs no activity.
 */
package com.jallenia.tools.util

import androidx.fragment.app.FragmentActivity
import com.jallenia.base.util.LoadingUtils

/**
 * 加载中弹窗，同一时间只显示一个。
 */
object ProgressDialogHelper {
    fun show(activity: FragmentActivity, msg: String) = LoadingUtils.showLoadingDialog(activity, msg)

    fun dismiss() = LoadingUtils.closeDialog()
}
