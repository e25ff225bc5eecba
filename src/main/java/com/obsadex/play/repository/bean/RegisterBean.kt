package com.obsadex.play.repository.bean

/**
 * 手机号注册状态（字段未被读取）
 */
class RegisterBean
