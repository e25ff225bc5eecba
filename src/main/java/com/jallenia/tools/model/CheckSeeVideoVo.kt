package com.jallenia.tools.model

/**
 * 瓜分积分里看视频的检查信息；代码不读其中字段。
 */
class CheckSeeVideoVo
