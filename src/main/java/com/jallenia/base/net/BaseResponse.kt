package com.jallenia.base.net

/**
 * 接口返回的信封；与 [BaseResp] 同形（code、msg、data），故为其别名。
 */
typealias BaseResponse<T> = BaseResp<T>
