/*
 * Checks a required field: blank text shows emptyToast and returns false.
 */
package com.obsadex.play.extension

import com.jallenia.base.util.ToastUtil

/**
 * 输入为空（或只有空白）时提示 [emptyToast] 并返回 false
 */
fun String.checkInput(emptyToast: String): Boolean {
    // isBlank also rejects input that is only whitespace, such as "  ".
    if (isBlank()) {
        ToastUtil.showShort(emptyToast)
        return false
    }
    return true
}
