/*
 * Routes each task request to the logged-in or visitor endpoint of TaskRequest and enqueues it
 * asynchronously with the caller's Callback. UserInfoManager.isLogin() is read on every call
 * rather than cached, so a list fetched as a visitor and a reward claimed after logging in go to
 * different endpoint families. The helper returns nothing and parses nothing; results and failures
 * reach only the supplied Callback. A few calls have a single endpoint and skip the login check.
 */
package com.welvimex.guessmusic.request

import com.welvimex.guessmusic.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback

object TaskRequestHelper {

    /**
     * Created from the shared Retrofit instance in RequestManager when the object is first
     * accessed; every helper method reuses this one proxy.
     */
    private val request = RequestManager.retrofit.create(TaskRequest::class.java)

    fun getTaskList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            // 如果用户已登录返回登录态列表
            request.getTaskList().enqueue(callback)
        } else {
            request.getVisitorTaskList().enqueue(callback)
        }
    }

    fun getSportTaskList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getSportTaskList().enqueue(callback)
        } else {
            request.getVisitorSportTaskList().enqueue(callback)
        }
    }

    fun getCheckList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getCheckList().enqueue(callback)
        } else {
            request.getVisitorCheckList().enqueue(callback)
        }
    }

    /**
     * Unlike the interface, isSport has no default here, so every caller must choose the sport or
     * non-sport variant explicitly.
     */
    fun taskDone(taskType: Int, taskId: Int, isSport: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.taskDone(taskType, taskId, isSport).enqueue(callback)
        } else {
            request.taskVisitorDone(taskType, taskId, isSport).enqueue(callback)
        }
    }

    /**
     * Because isDouble has a default but callback does not, a caller who omits isDouble must pass
     * callback by name, as in check(1, 2, 3, callback = cb).
     */
    fun check(taskType: Int, taskId: Int, signDay: Int, isDouble: Int = 0, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            // 如果用户已登录用已登录的接口发送签到请求
            request.check(taskType, taskId, signDay, isDouble).enqueue(callback)
        } else {
            // 如果用户未登录用未登录的接口发送签到请求
            request.visitorCheck(taskType, taskId, signDay, isDouble).enqueue(callback)
        }
    }

    /**
     * 获取指定签到任务奖励
     */
    fun getCustomTaskDoneCoins(taskType: Int,
                               taskId: Int,
                               isDouble: Int = 0,
                               position: Int? = null,
                               signDay: Int? = null,
                               steps: Int? = null,
                               packageName: String? = null,
                               isMusicRedPackage: Int? = null,
                               callback: Callback<ResponseBody>) {
        // All eight values pass through unchanged, and Retrofit leaves the null ones out of the
        // form body; for example, signDay = 3 with every other optional value null sends only
        // task_type, task_id, is_double=0 and sign_day=3.
        if (UserInfoManager.isLogin()) {
            request.getCustomTaskDoneCoins(taskType, taskId, isDouble, position, signDay, steps, packageName, isMusicRedPackage).enqueue(callback)
        } else {
            request.getVisitorCustomTaskDoneCoins(taskType, taskId, isDouble, position, signDay, steps, packageName, isMusicRedPackage).enqueue(callback)
        }
    }

    fun getCoinsInfo(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getCoinsInfo().enqueue(callback)
        } else {
            request.getVisitorCoinsInfo().enqueue(callback)
        }
    }

    /**
     * No login branch here: download tasks and their install report use the same endpoint for
     * visitors and logged-in users.
     */
    fun getDownloadTaskList(callback: Callback<ResponseBody>) {
        request.getDownloadTaskList().enqueue(callback)
    }

    fun reportDownloadTaskDone(packageName: String, callback: Callback<ResponseBody>) {
        request.reportDownloadTaskDone(packageName).enqueue(callback)
    }

    fun getGuessMusicTaskList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getGuessMusicTaskList().enqueue(callback)
        } else {
            request.getVisitorGuessMusicTaskList().enqueue(callback)
        }
    }

    /**
     * The sign and breakthrough lists also have one endpoint each, while their reward calls
     * further down do branch on login.
     */
    fun getSignTaskList(callback: Callback<ResponseBody>) {
        request.getSignTaskList().enqueue(callback)
    }

    fun getBreakthroughList(callback: Callback<ResponseBody>) {
        request.getBreakthroughList().enqueue(callback)
    }

    fun getDailyTaskList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getDailyTaskList().enqueue(callback)
        } else {
            request.getVisitorDailyTaskList().enqueue(callback)
        }
    }

    fun getGuessMusicTaskReward(musicPosition: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getGuessMusicTaskReward(musicPosition).enqueue(callback)
        } else {
            request.getVisitorGuessMusicTaskReward(musicPosition).enqueue(callback)
        }
    }

    fun getDailyTaskReward(musicPosition: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getDailyTaskReward(musicPosition).enqueue(callback)
        } else {
            request.getVisitorDailyTaskReward(musicPosition).enqueue(callback)
        }
    }

    /**
     * Named getSignInReward here, but it maps to getSignTaskReward or getVisitorSignTaskReward,
     * keyed by checkPoint.
     */
    fun getSignInReward(checkPoint: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getSignTaskReward(checkPoint).enqueue(callback)
        } else {
            request.getVisitorSignTaskReward(checkPoint).enqueue(callback)
        }
    }

    fun getBreakthroughReward(taskId: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getBreakthroughReward(taskId).enqueue(callback)
        } else {
            request.getVisitorBreakthroughReward(taskId).enqueue(callback)
        }

    }

    fun getWXShareInfo(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getWXShareInfo().enqueue(callback)
        } else {
            request.getVisitorWXShareInfo().enqueue(callback)
        }
    }

    fun isCanFetchDrinkCoins(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.isCanFetchDrinkCoins().enqueue(callback)
        } else {
            request.isVisitorCanFetchDrinkCoins().enqueue(callback)
        }
    }
}
