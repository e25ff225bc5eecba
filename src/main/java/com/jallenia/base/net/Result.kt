/*
 * Result is covariant and both failure cases extend Result<Nothing>, so they fit any Result<T>.
 */
package com.jallenia.base.net

/**
 * 一次请求的结果：成功带数据，失败带服务端的 code 与 msg，异常带抛出的错误。
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val errorCode: Int, val errorMsg: String?) : Result<Nothing>()
    data class Error(val throwable: Throwable) : Result<Nothing>()
}
