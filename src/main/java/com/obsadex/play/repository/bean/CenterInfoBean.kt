package com.obsadex.play.repository.bean

/**
 * 个人中心信息
 */
data class CenterInfoBean(
    val userInfo: UserInfo? = null
) {
    /**
     * 用户资料；gender、birth、constellation 为个人资料页修改的字段
     */
    data class UserInfo(
        val nickname: String? = null,
        val head_img_url: String? = null,
        val mobile: String? = null,
        val gender: String? = null,
        val birth: String? = null,
        val constellation: String? = null
    )
}
