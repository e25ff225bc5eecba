package com.jallenia.base.base

/**
 * 数据仓库标记接口，BaseViewModel 的 repository 类型上界。
 */
interface BaseRepository
