package com.obsadex.play.repository.bean

/**
 * 视频搜索的一条结果（字段未被读取）
 */
class VideoBean
