package com.jallenia.tools.base

/**
 * 工具库的数据仓库，[T] 为它提供的数据类型。
 */
interface BaseRepository<T> : com.jallenia.base.base.BaseRepository
