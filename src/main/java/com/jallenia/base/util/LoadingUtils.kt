/*
 * Keeps at most one dialog in a shared field. Each show closes the previous dialog before building
 * a progress-and-text dialog that the user cannot cancel.
 */
package com.jallenia.base.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中弹窗，同一时间只显示一个。
 */
object LoadingUtils {

    private var dialog: Dialog? = null

    fun showLoadingDialog(ctx: Context, msg: String) {
        // A finishing or destroyed activity returns early, which leaves any earlier dialog open.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return
        closeDialog()
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(ctx))
            addView(TextView(ctx).apply { text = msg })
        }
        dialog = Dialog(ctx).apply {
            setContentView(content)
            setCancelable(false)
            show()
        }
    }

    fun closeDialog() {
        // A failed dismiss is ignored, and the field is cleared either way.
        dialog?.let { if (it.isShowing) runCatching { it.dismiss() } }
        dialog = null
    }
}
