/*
 * Wraps a typed payload with an integer status code and a message that can be changed.
 */
package com.jallenia.base.net

data class BaseResp<out T>(
    val code: Int,
    var msg: String,
    val data: T
)
