/*
 * Declares Retrofit endpoints for task lists, sign-in, coin rewards, download tasks, sharing and
 * drink-coin checks. Most features appear twice, once for logged-in users and once for visitors,
 * and TaskRequestHelper chooses between the two. Every method returns a Call over the raw
 * ResponseBody, so parsing is left to the caller, and nothing is sent until the Call is enqueued.
 * Retrofit drops a nullable @Field from the form body when its value is null, so the fetch-coin
 * endpoints send only the reward-specific fields a caller sets, alongside task_type, task_id and
 * is_double.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface TaskRequest {

    // 首页的自定义任务列表
    @POST("/api/task/list")
    @FormUrlEncoded
    fun getTaskList(@Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    /**
     * Kotlin fills in defaults such as isSport = 0 on the calling side, so is_sport=0 is still
     * sent when a caller omits the argument.
     */
    @POST("/api/task/sport-list")
    @FormUrlEncoded
    fun getSportTaskList(@Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    // 签到所需字段
    @POST("/api/task/get-sign-task-list")
    fun getCheckList(): Call<ResponseBody>

    // 发送聚合任务完成请求
    @POST("/api/task/done")
    @FormUrlEncoded
    fun taskDone(@Field("task_type") taskType: Int,
                 @Field("task_id") taskId: Int,
                 @Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    // 发送签到请求
    @POST("/api/sign/create")
    @FormUrlEncoded
    fun check(@Field("task_type") taskType: Int,
              @Field("task_id") taskId: Int,
              @Field("sign_day") signDay: Int,
              @Field("is_double") isDouble: Int = 0): Call<ResponseBody>

    // 获取指定签到任务奖励
    @POST("/api/task/fetch-coin")
    @FormUrlEncoded
    fun getCustomTaskDoneCoins(@Field("task_type") taskType: Int,
                               @Field("task_id") taskId: Int,
                               @Field("is_double") isDouble: Int = 0,
                               @Field("position") position: Int? = null, // 猜音乐红包
                               @Field("sign_day") signDay: Int? = null, // 签到红包
                               @Field("steps") steps: Int? = null, // 计步红包
                               @Field("packageName") packageName: String? = null, // 下载红包
                               @Field("is_music_red_package") isMusicRedPackage: Int? = null // 是否是猜音乐红包
    ): Call<ResponseBody>

    @POST("/api/user/coins")
    fun getCoinsInfo(): Call<ResponseBody>

    /**
     * These two download endpoints have no visitor twin, so the helper calls them in either login
     * state.
     */
    @GET("/api/task/distributeAppList")
    fun getDownloadTaskList(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/installedReport")
    fun reportDownloadTaskDone(@Field("packageName") packageName: String): Call<ResponseBody>

    /**
     * In the guessmusic endpoints the plain path serves visitors and the ByAuth path serves
     * logged-in users, unlike the taskVisitor prefix used further down.
     */
    @GET("/api/guessmusic/musicTaskList")
    fun getVisitorGuessMusicTaskList(): Call<ResponseBody>

    @GET("/api/guessmusic/musicTaskListByAuth")
    fun getGuessMusicTaskList(): Call<ResponseBody>

    /**
     * The sign and storm-pass lists have no ByAuth twin, though their reward calls below do.
     */
    @GET("/api/guessmusic/getSignTaskList")
    fun getSignTaskList(): Call<ResponseBody>

    @GET("/api/guessmusic/stormPassTask")
    fun getBreakthroughList(): Call<ResponseBody>

    @GET("/api/guessmusic/everyDayTaskList")
    fun getVisitorDailyTaskList(): Call<ResponseBody>

    @GET("/api/guessmusic/everyDayTaskListByAuth")
    fun getDailyTaskList(): Call<ResponseBody>

    /**
     * Each reward pair takes identical arguments, keyed by musicPosition, checkPoint or taskId, so
     * the helper forwards them unchanged to whichever variant it picks.
     */
    @FormUrlEncoded
    @POST("/api/guessmusic/musicTask/fetchReward")
    fun getVisitorGuessMusicTaskReward(@Field("musicPosition") musicPosition: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/musicTask/fetchRewardByAuth")
    fun getGuessMusicTaskReward(@Field("musicPosition") musicPosition: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/everyday/fetchReward")
    fun getVisitorDailyTaskReward(@Field("musicPosition") musicPosition: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/everyday/fetchRewardByAuth")
    fun getDailyTaskReward(@Field("musicPosition") musicPosition: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/sign")
    fun getVisitorSignTaskReward(@Field("checkPoint") checkPoint: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/signByAuth")
    fun getSignTaskReward(@Field("checkPoint") checkPoint: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/fetchStormPassCoins")
    fun getVisitorBreakthroughReward(@Field("taskId") taskId: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/fetchStormPassCoinsByAuth")
    fun getBreakthroughReward(@Field("taskId") taskId: Int): Call<ResponseBody>

    @POST("/api/user/share")
    fun getWXShareInfo(): Call<ResponseBody>

    @POST("/api/task/isCanFetchDrinkCoins")
    fun isCanFetchDrinkCoins(): Call<ResponseBody>

    // ----------------- 未登录的游客状态 ----------------

    @POST("/api/user/shareNoLogin")
    fun getVisitorWXShareInfo(): Call<ResponseBody>

    /**
     * From here on, each method mirrors a logged-in endpoint above under the taskVisitor path,
     * keeping the field names and defaults so that arguments map one-to-one.
     */
    @POST("/api/taskVisitor/isCanFetchDrinkCoins")
    fun isVisitorCanFetchDrinkCoins(): Call<ResponseBody>

    // 首页的自定义任务列表
    @POST("/api/taskVisitor/list")
    @FormUrlEncoded
    fun getVisitorTaskList(@Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    @POST("/api/taskVisitor/sportList")
    @FormUrlEncoded
    fun getVisitorSportTaskList(@Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    // 签到所需字段
    @POST("/api/taskVisitor/getSignTaskList")
    fun getVisitorCheckList(): Call<ResponseBody>

    // 发送聚合自定义任务完成请求
    @POST("/api/taskVisitor/done")
    @FormUrlEncoded
    fun taskVisitorDone(@Field("task_type") taskType: Int,
                 @Field("task_id") taskId: Int,
                 @Field("is_sport") isSport: Int = 0): Call<ResponseBody>

    // 发送游客签到请求
    @POST("/api/taskVisitor/signCreate")
    @FormUrlEncoded
    fun visitorCheck(@Field("task_type") taskType: Int,
              @Field("task_id") taskId: Int,
              @Field("sign_day") signDay: Int,
              @Field("is_double") isDouble: Int = 0): Call<ResponseBody>

    // 获取指定签到and自定义任务奖励
    @POST("/api/taskVisitor/fetchCoin")
    @FormUrlEncoded
    fun getVisitorCustomTaskDoneCoins(@Field("task_type") taskType: Int,
                               @Field("task_id") taskId: Int,
                               @Field("is_double") isDouble: Int = 0,
                               @Field("position") position: Int? = null, // 猜音乐红包
                               @Field("sign_day") signDay: Int? = null, // 签到红包
                               @Field("steps") steps: Int? = null, // 计步红包
                               @Field("packageName") packageName: String? = null, // 下载红包
                               @Field("is_music_red_package") isMusicRedPackage: Int? = null // 是否是猜音乐红包
    ): Call<ResponseBody>

    /**
     * Visitor counterpart of getCoinsInfo; TaskRequestHelper.getCoinsInfo picks it when no user is
     * logged in.
     */
    @POST("/api/taskVisitor/userCoins")
    fun getVisitorCoinsInfo(): Call<ResponseBody>
}
