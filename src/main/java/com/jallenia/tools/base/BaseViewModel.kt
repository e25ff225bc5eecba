package com.jallenia.tools.base

/**
 * 工具库的 ViewModel 基类，沿用基础库的实现；可直接实例化，供不需要自己 ViewModel 的页面使用。
 */
open class BaseViewModel<R : BaseRepository<*>> : com.jallenia.base.base.BaseViewModel<R>()
