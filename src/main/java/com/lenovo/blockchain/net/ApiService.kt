package com.lenovo.blockchain.net

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.TabsConfig
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.data.bean.ValidTesterResult
import com.lenovo.blockchain.data.bean.Version
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Every call returns a cold Observable, so no request is sent until it is subscribed. POST
 * endpoints send the map as form fields, and GET endpoints send it as query parameters. All paths
 * start with "/", so Retrofit resolves them against the host root and drops any path segment of
 * the base URL. Each response is wrapped in HttpResult with the types that the models return.
 */
interface ApiService {

    /**
     * 获取数据
     */
    @GET("/user/")
    fun getUser(@QueryMap params: Map<String, String>)
            : Observable<HttpResult<User, Any>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/login/login")
    fun login(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<User, Any>>

    /**
     * 上传卡片信息
     */
    @FormUrlEncoded
    @POST("/user/card")
    fun userCard(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<User, Any>>

    /**
     * 上传昵称
     */
    @FormUrlEncoded
    @POST("/user/nick")
    fun userNick(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<User, Any>>

    /**
     * 用户检查
     */
    @FormUrlEncoded
    @POST("/user/check")
    fun userCheck(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * 用户离开上报
     */
    @FormUrlEncoded
    @POST("/userleave/")
    fun userLeave(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * app版本接口
     */
    @GET("/system/version")
    fun systemVersion(@QueryMap params: Map<String, String>)
            : Observable<HttpResult<Version, Any>>

    /**
     * tab展示配置
     */
    @GET("/system/tabconfig")
    fun tabConfig(@QueryMap params: Map<String, String>)
            : Observable<HttpResult<TabsConfig, Any>>

    /**
     * 上报任务
     */
    @FormUrlEncoded
    @POST("/task/")
    fun updateTask(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * 上报负一屏任务
     */
    @FormUrlEncoded
    @POST("/task/leftscreen")
    fun updateTaskLeftScreen(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * 提交联想ID绑定
     */
    @FormUrlEncoded
    @POST("/lenovoid/bind")
    fun submitBound(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * 是否是合法的测试用户
     */
    @GET("/online/test/check")
    fun validTester()
            : Observable<HttpResult<ValidTesterResult, Any>>

    /**
     * 上传分享成功
     */
    @FormUrlEncoded
    @POST("/share/success")
    fun shareSuccess(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

    /**
     * 发送消息
     */
    @FormUrlEncoded
    @POST("/message/send")
    fun sendMessage(@FieldMap params: Map<String, String>)
            : Observable<HttpResult<Any, Any>>

}
