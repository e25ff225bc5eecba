package com.obsadex.play.event

/**
 * 主页切换到第 position 个页签
 */
class PageSelectEvent(val position: Int)
