/*
 * Declares the Retrofit endpoints of the app's backend as suspend functions, so callers await each
 * reply directly. Most calls are form-encoded POSTs that take a HashMap of fields and return
 * BaseResponse<T>, the shape request() unwraps into Success or Failure. Paths starting with "/"
 * resolve from the host root, while those like "center/..." resolve under the base URL's path.
 * postDynamicUrl sends to whatever address its @Url argument names instead of the base URL. The
 * advert calls are GETs with query parameters returning BaseResp instead, and getExternalIp
 * returns its bean unwrapped, so request() does not accept either kind.
 */
package com.obsadex.play.repository.api

import com.obsadex.play.repository.bean.ApiAdOpenBean
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.repository.bean.ExternalIpResp
import com.obsadex.play.repository.bean.LoginInfoModel
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.bean.RegisterBean
import com.obsadex.play.repository.bean.RingGetRingListBean
import com.obsadex.play.repository.bean.ServiceRingBillBean
import com.obsadex.play.repository.bean.SongRankListBean
import com.jallenia.base.net.BaseResp
import com.jallenia.base.net.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 接口定义
 */
interface PlayApi {


    /**
     * 发送修改个人信息
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/editMineInfo")
    suspend fun editMineInfo(
        @FieldMap params: HashMap<String, Any>
    ): BaseResponse<Any?>

    /**
     * 新增铃声单
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/addRingSheet")
    suspend fun addRingSheet(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 向铃声单添加条目
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/addRingSheetItem")
    suspend fun addRingSheetItem(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 更新密码
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/updatePassword")
    suspend fun updatePassword(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 添加反馈
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("/app-api/data/song/addFeedback")
    suspend fun addFeedback(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 验证手机验证码
     * 验证移动验证码
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/checkMobileVerifyCode")
    suspend fun checkMobileVerifyCode(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 取消注册
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @FormUrlEncoded
    @POST("center/unregister")
    suspend fun unregister(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 绑定手机号
     *
     * @param params map
     * @return [BaseResponse<Any?>]
     */
    @POST("center/bindingMobile")
    @FormUrlEncoded
    suspend fun bindMobile(
        @FieldMap params: HashMap<String, Any>
    ): BaseResponse<Any?>

    /**
     * 获取我的铃声表
     *
     * @param params map
     * @return [BaseResponse<List<ServiceRingBillBean>>]
     */
    @FormUrlEncoded
    @POST("center/myRingSheet")
    suspend fun getMyRingSheet(@FieldMap params: HashMap<String, Any>)
            : BaseResponse<List<ServiceRingBillBean>>

    /**
     * 测试ip
     * 获取外部ip
     *
     * @return [ExternalIpResp]
     */
    @GET("/ip")
    suspend fun getExternalIp(): ExternalIpResp

    /**
     * 向动态地址提交表单参数
     *
     * @param url 网址
     */
    @FormUrlEncoded
    @POST
    suspend fun postDynamicUrl(
        @Url url: String,
        @FieldMap hashMap: HashMap<String, String>
    ): BaseResponse<String>


    /**
     * 获取我的中心主页信息
     *
     * @return [CenterInfoBean]
     */
    @FormUrlEncoded
    @POST("center/mineInfo")
    suspend fun getMineInfo(
        @FieldMap params: HashMap<String, Any>
    ): BaseResponse<CenterInfoBean>

    /**
     * 获取歌曲排行榜列表
     *
     * @return [BaseResponse<SongRankListBean>]
     */
    @FormUrlEncoded
    @POST("/app-api/data/song/getSongsRankList")
    suspend fun getSongRankList(
        @FieldMap params: HashMap<String, Any>
    ): BaseResponse<SongRankListBean>


    /**
     * 获取信息列表
     *
     * @return [NewsBean]
     */
    @FormUrlEncoded
    @POST("/app-api/data/song/getInfoList")
    suspend fun getInfoList(@FieldMap params: HashMap<String, Any>
    ): BaseResponse<NewsBean>

    /**
     * 发送注册验证码
     */
    @FormUrlEncoded
    @POST("login/sendVerifyCode")
    suspend fun sendVerifyCode(@FieldMap params: HashMap<String, Any>): BaseResponse<Any?>

    /**
     * 手机注册
     *
     * @param params params
     * @return [LoginInfoModel]
     */
    @FormUrlEncoded
    @POST("login/doRegisterByMobile")
    suspend fun registerByMobile(@FieldMap params: HashMap<String, Any>): BaseResponse<LoginInfoModel>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("login/sendMobileCode")
    suspend fun sendMobileCode(@FieldMap params: HashMap<String, Any>): BaseResponse<CenterInfoBean>

    /**
     * 微信注册
     *
     * @param params params
     * @return [LoginInfoModel]
     */
    @FormUrlEncoded
    @POST("login/doRegisterByWechat")
    suspend fun registerByWechat(@FieldMap params: HashMap<String, Any>): BaseResponse<LoginInfoModel>

    /**
     * Like the mobile and WeChat registrations, this posts the form fields and expects a
     * LoginInfoModel. Through request() it yields Success only when the code is 200 and the data
     * is non-null.
     */
    @FormUrlEncoded
    @POST("login/doRegisterTourist")
    suspend fun loginRegisterTourist(@FieldMap params: HashMap<String, Any>): BaseResponse<LoginInfoModel>

    /**
     * 检查移动注册
     *
     * @param params params
     * @return [RegisterBean]
     */
    @FormUrlEncoded
    @POST("center/checkMobileIsRegister")
    suspend fun checkMobileRegistered(@FieldMap params: HashMap<String, Any>): BaseResponse<RegisterBean>

    /**
     * 获取歌曲列表
     *
     * @return [RingGetRingListBean]
     */
    @FormUrlEncoded
    @POST("/app-api/data/song/getSongList")
    suspend fun getSongList(
        @FieldMap params: HashMap<String, Any>
    ): BaseResponse<RingGetRingListBean>


    /**
     * 广告接口
     */

    //开关检查
    @GET("/app-api/adverts/switches/check")
    suspend fun checkAdSwitch(
        @Query("app") app: String,
        @Query("channel") channel: String,
        @Query("code") code: String
    ): BaseResp<ApiAdOpenBean?>

    //黑名单检查
    @GET("/app-api/adverts/blacklist/check")
    suspend fun checkAdBlacklist(
        @Query("oaid") oaidCode: String,
        @Query("channel") channel: String,
        @Query("app") projectKey: String,
        @Query("ip") ip: String
    ): BaseResp<ApiAdOpenBean?>

    //上传黑名单
    @GET("/app-api/adverts/blacklist/add")
    suspend fun addAdBlacklist(
        @Query("oaid") oaid: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String
    ): BaseResp<ApiAdOpenBean?>

    //上传用户信息
    @GET("/app-api/adverts/upload-log/user")
    suspend fun uploadAdUserLog(
        @Query("oaid") oaid: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String
    ): BaseResp<Boolean>

    //上传token
    @GET("/app-api/adverts/upload-log/token")
    suspend fun fetchUploadLogToken(
        @Query("oaid") oaid: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String,
        @Query("code") code: String,
        @Query("ua") ua: String
    ): BaseResp<Boolean>

}
