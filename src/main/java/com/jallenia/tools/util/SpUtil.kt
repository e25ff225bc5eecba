/*
 * Forwards to MMKVUtil; get returns Any?, so callers cast the result to the type of default.
 */
package com.jallenia.tools.util

import com.jallenia.base.util.MMKVUtil

/**
 * 键值存储，按默认值的类型读取。
 */
object SpUtil {
    fun put(key: String, value: Any) = MMKVUtil.save(key, value)

    fun get(key: String, default: Any): Any? = MMKVUtil.get(key, default)
}
