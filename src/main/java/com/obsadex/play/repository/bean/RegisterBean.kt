package com.obsadex.play.repository.bean

/**
 * 手机号是否已注册
 */
data class RegisterBean(
    val is_register: Boolean = false
)
