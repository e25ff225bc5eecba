/*
 * Turns suspend Retrofit calls into Result values and reacts to those values with toasts and logs.
 * request runs a BaseResponse call on Dispatchers.IO and maps it: an exception becomes Error, code
 * 200 with data becomes Success, and anything else becomes Failure. onSuccess, onFailure and
 * toastErrors are then chained on that Result, and each returns it unchanged. Top-level vals build
 * PlayRepositoryApi and ReportApi services through RetrofitFactory, some when the file is first
 * used and some lazily on first access.
 */
package com.obsadex.play.repository

import com.obsadex.play.repository.api.ReportApi
import com.jallenia.base.net.BaseResponse
import com.jallenia.base.net.Result
import com.jallenia.base.net.RetrofitFactory
import com.jallenia.base.util.LogUtil
import com.jallenia.base.util.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

/**
 * 对状态回调的简单封装
 */
suspend fun <T> Result<T>.onSuccess(onSuccess: suspend (T) -> Unit): Result<T> {
    // The callback runs only for Success; Failure and Error pass through untouched, so
    // onSuccess(...) and onFailure(...) can be chained.
    if (this is Result.Success) onSuccess(data)
    return this
}

/**
 * 对状态回调的简单封装
 */
fun <T> Result<T>.onFailure(
    block: () -> Unit
): Result<T> {
    // Both helpers are called, but each acts only on its own subtype: a Failure shows its
    // errorMsg, and an Error shows a message picked by exception type. block runs after the toast.
    if (this is Result.Failure || this is Result.Error) {
        showErrorToast(showFailureToast(this))
        block()
    }
    return this
}

/**
 * 对状态回调的简单封装
 */
fun <T> Result<T>.toastErrors(): Result<T> {
    // Unlike onFailure, this toasts any non-success result and takes no callback; a Success passes
    // through both helpers untouched.
    showErrorToast(showFailureToast(this))
    return this
}

/**
 * 展示失败吐司
 */
private fun <T> showFailureToast(
    result: Result<T>
): Result<T> {
    if (result is Result.Failure) {
        LogUtil.d("defaultFailed ： ${result.errorMsg}")
        ToastUtil.showShort(result.errorMsg.toString())
    }
    return result
}

/**
 * 展示错误吐司
 */
private fun <T> showErrorToast(
    result: Result<T>
): Result<T> {
    if (result is Result.Error) {
        when {
            // HttpException is tested before RuntimeException because retrofit2's HttpException
            // extends it; in the other order every HTTP error would get the generic runtime
            // message. A 404 reply shows just "404".
            result.throwable is HttpException -> {
                ToastUtil.showShort(result.throwable.code().toString())
            }
            result.throwable is RuntimeException -> {
                ToastUtil.showShort("运行异常")
            }
            result.throwable is ConnectException -> {
                ToastUtil.showShort("服务器请求超时")
            }
            result.throwable is SocketTimeoutException -> {
                ToastUtil.showShort("服务器响应超时")
            }
            result.throwable is SSLHandshakeException -> {
                ToastUtil.showShort("安全证书异常")
            }
            result.throwable is UnknownHostException -> {
                ToastUtil.showShort("未知的主机或服务器")
            }
            else -> {
                ToastUtil.showShort("网络出现点问题")
            }
        }
        LogUtil.d("defaultError ： ${result.throwable}")
    }
    return result
}

/**
 * Built on first access and reused afterwards; the eager adminApi below creates a separate
 * instance for the same host.
 */
private val adminApiLazy by lazy {
    RetrofitFactory.instance.create(
        "https://backend.example",
        PlayRepositoryApi::class.java
    )
}

private val httpbinApiLazy by lazy {
    RetrofitFactory.instance.create(
        "https://httpbin.org",
        PlayRepositoryApi::class.java
    )
}

val lazyAdminApi: PlayRepositoryApi
    get() = adminApiLazy

/** 与 [lazyAdminApi] 相同（JVM 名避开该属性的 getter） */
@JvmName("lazyAdminApiOf")
fun getLazyAdminApi(): PlayRepositoryApi = lazyAdminApi

// 普通 API 实例（非 lazy）
 val adminApi: PlayRepositoryApi = RetrofitFactory.instance.create(
    "https://backend.example",
    PlayRepositoryApi::class.java
)

/** 与 [adminApi] 相同（JVM 名避开该属性的 getter） */
@JvmName("adminApiOf")
fun getAdminApi(): PlayRepositoryApi = adminApi

// 上报 API 实例（非 lazy）
private val reportApi: ReportApi = RetrofitFactory.instance.create(
    "https://stats.example",
    ReportApi::class.java
)

val lazyHttpbinApi: PlayRepositoryApi
    get() = httpbinApiLazy


suspend inline fun <T> request(
    crossinline block: suspend () -> BaseResponse<out T>
): Result<T> {
    // 只有请求本身的异常转成 Error，响应的处理不在捕获范围内
    val response = try {
        // block runs on the IO dispatcher, and its response is handed back on the caller's own
        // context.
        withContext(Dispatchers.IO) { block() }
    } catch (e: Throwable) {
        // Any exception thrown by block(), including network and HTTP ones, becomes Result.Error,
        // so toastErrors can pick a message from its type; a cancelled caller stops instead.
        if (e is CancellationException) throw e
        return Result.Error(e)
    }

    // Example: code 200 with null data gives Failure(-10001, ...); code 500 gives Failure(500,
    // msg) whatever data holds.
    return if (response.code == 200) {
        val data = response.data
        if (data == null) {
            Result.Failure(-10001, "返回数据错误")
        } else {
            Result.Success(data)
        }
    } else {
        Result.Failure(response.code, response.msg)
    }
}
