/*
 * A fixed-width dialog that cannot be cancelled, offering member benefits. Its one listener learns
 * which button was tapped. Confirm dismisses the dialog and then reports true, while cancel only
 * reports false. Back and outside taps are disabled, so after false the dialog stays open until
 * the caller dismisses it.
 */
package com.obsadex.play.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import com.obsadex.play.databinding.DialogMemberBenefitsBinding
import com.prisarex.core.extension.dp
import com.szfrapmo.muenjoyfreer.R

/**
 * 会员福利弹窗：领取（看视频）时自行关闭并回调 true；暂不领取回调 false，由调用方关闭
 */
class MemberBenefitsDialog(activity: Activity) : Dialog(activity, R.style.NewADDialogStyle) {

    private val binding = DialogMemberBenefitsBinding.inflate(activity.layoutInflater)

    private var onConfirm: ((Boolean) -> Unit)? = null

    init {
        setContentView(binding.root)
        // 300.dp converts to pixels, so the width stays the same on any screen density.
        window?.setLayout(300.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.tvConfirm.setOnClickListener {
            // Dismissing before the callback means the caller can start the reward video without
            // closing the dialog itself.
            dismiss()
            onConfirm?.invoke(true)
        }
        binding.tvCancel.setOnClickListener {
            onConfirm?.invoke(false)
        }
    }

    fun setOnConfirmListener(listener: (confirmed: Boolean) -> Unit) {
        onConfirm = listener
    }
}
