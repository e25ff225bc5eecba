package com.obsadex.play.event

/**
 * 收藏有变化，列表需要刷新
 */
class RefreshListEvent
