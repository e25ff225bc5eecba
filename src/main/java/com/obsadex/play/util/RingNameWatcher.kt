/*
 * Dims the confirm button of the ring list dialog to half opacity while the name field is empty.
 * Only afterTextChanged acts, once per edit.
 */
package com.obsadex.play.util

import android.text.Editable
import android.text.TextWatcher
import com.obsadex.play.databinding.DialogCreateRingBellBinding

/**
 * 铃单名称输入监听：没有名称时确定按钮变淡
 */
class RingNameWatcher(private val binding: DialogCreateRingBellBinding) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Spaces count as text, so "  " keeps full opacity.
        binding.tvSure.alpha = if (s.isNullOrEmpty()) 0.5f else 1f
    }
}
