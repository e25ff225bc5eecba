package com.obsadex.play.extension

/**
 * 手机号与短信验证码的格式校验
 */
object TextValidator {

    /** 11 位、13 至 19 开头的手机号 */
    fun isValidMobile(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)

    /** 4 至 6 位数字的验证码 */
    fun isValidCode(code: String): Boolean = Regex("^\\d{4,6}$").matches(code)
}
