package com.obsadex.play.repository.bean

/**
 * 注册 / 登录的返回：用户令牌、资料与会员状态
 */
data class LoginInfoModel(
    val token: String? = null,
    val userInfo: CenterInfoBean.UserInfo? = null,
    val is_vip: Boolean = false,
    val is_trial: Boolean = false
)
