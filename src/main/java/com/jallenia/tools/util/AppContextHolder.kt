package com.jallenia.tools.util

import android.content.Context
import com.prisarex.core.AppContext

/**
 * 全局 Context，取自 App 启动时初始化的 [AppContext]。
 */
object AppContextHolder {
    /**
     * Only valid after AppContext has been initialised at startup. It is read on every call, not
     * cached here.
     */
    fun getContext(): Context = AppContext.context
}
