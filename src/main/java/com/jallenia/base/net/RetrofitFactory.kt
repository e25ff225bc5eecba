/*
 * Every service from create shares one client. Its interceptor runs redirect, then
 * withCommonParams, then the call, then afterResponse. The host config is looked up per request.
 */
package com.jallenia.base.net

import com.jallenia.base.config.Config
import com.jallenia.base.config.ProjectConfig
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 创建 Retrofit 服务（Gson 解析，共用一个 OkHttpClient）。
 *
 * 设了系统属性 [SERVER_PROPERTY]（如 `-Dapp.server=http://127.0.0.1:8080`）时，请求的协议、主机和端口
 * 换成它的，路径与参数不变；没设时发往代码给的地址。表单请求经宿主 [Config] 的 requestCommonParams 与
 * beforeRequest 加上公共参数；不是 JSON 的响应体（加密内容）交给 beforeResponse。
 */
class RetrofitFactory private constructor() {

    companion object {
        const val SERVER_PROPERTY = "app.server"

        val instance: RetrofitFactory by lazy { RetrofitFactory() }
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            // 宿主未初始化 ProjectConfig 时（如只测网络层）不加公共参数，也不处理响应
            val config = runCatching { ProjectConfig.config }.getOrNull()
            // Redirecting first means beforeRequest receives the final URL.
            val request = redirect(chain.request())
            afterResponse(chain.proceed(if (config == null) request else withCommonParams(request, config)), config)
        }
        .build()

    fun <T> create(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)

    private fun redirect(request: Request): Request {
        // An unset or unparsable property leaves the request as is. Only scheme, host and port
        // change, and a property URL without a port uses the scheme's default, such as 80 for
        // http.
        val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) } ?: return request
        val url = request.url().newBuilder()
            .scheme(server.scheme())
            .host(server.host())
            .port(server.port())
            .build()
        return request.newBuilder().url(url).build()
    }

    private fun withCommonParams(request: Request, config: Config): Request {
        // Non-form bodies, including requests with no body, pass through unchanged.
        val body = request.body() as? FormBody ?: return request
        val params = HashMap<String, Any>()
        // Repeated field names collapse to the last value. The rebuilt form follows map order, not
        // the original field order.
        for (i in 0 until body.size()) params[body.name(i)] = body.value(i)
        val form = FormBody.Builder()
        config.beforeRequest(config.requestCommonParams(params), request.url().toString())
            .forEach { (key, value) -> form.add(key, value.toString()) }
        return request.newBuilder().post(form.build()).build()
    }

    private fun afterResponse(response: Response, config: Config?): Response {
        val body = response.body() ?: return response
        // string() consumes the body, so a new one must be built from the text even when nothing
        // changes.
        val text = body.string()
        // Leading whitespace is ignored. An empty body, or one starting with { or [, is kept as
        // is; anything else goes to beforeResponse when a config exists.
        val plain = text.trimStart().let { it.isEmpty() || it.startsWith("{") || it.startsWith("[") }
        val result = if (plain || config == null) text else config.beforeResponse(text)
        return response.newBuilder().body(ResponseBody.create(body.contentType(), result)).build()
    }
}
