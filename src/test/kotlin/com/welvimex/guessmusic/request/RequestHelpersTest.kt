package com.welvimex.guessmusic.request


import com.prinotec.cnframework.HBApplication
import com.welvimex.guessmusic.TestServer
import com.welvimex.guessmusic.TestServer.request
import com.welvimex.guessmusic.UserInfoManager

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class RequestHelpersTest {
    @Before
    fun startServer() {
        TestServer.server
    }

    /** Each test plays as its own WeChat user, so the server's state starts fresh for it. */
    private fun login(openId: String) {
        val login = request { RequestManager.retrofit.create(LoginRequest::class.java).weixinLogin("$openId:1").enqueue(it) }
        UserInfoManager.token = (login.result!!.data as JSONObject).getString("token")
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Answers the current song through the app's helper, rightly or not; returns the reply's data. */
    private fun answer(right: Boolean): JSONObject {
        val music = (request { MusicRequestHelper.getCurrentMusicInfo(it) }.result!!.data as JSONObject).getJSONObject("music")
        val id = music.getInt("id")
        val options = music.getJSONArray("answerList")
        val title = if (right) TestServer.rightTitle(id) else (0 until options.length()).map { options.getString(it) }.first { it != TestServer.rightTitle(id) }
        return request { MusicRequestHelper.commitMusicAnswer(id, " $title ", 120, 15, it) }.result!!.data as JSONObject
    }

    private fun data(capture: TestServer.Capture) = capture.result!!.also { assertEquals(it.msg, 0, it.code) }.data

    @Test
    fun userLogsInReadsItsInfoAndSendsFeedback() {
        login("user")
        UserInfoManager.updateUserInfo()
        TestServer.awaitRequests()
        assertTrue(UserInfoManager.userInfo.nickName.startsWith("微信用户"))
        assertEquals(1000, UserInfoManager.userInfo.coinsToMoneyExchangeRate)

        assertEquals(0, request { UserRequestHelper.feedback("好玩", it) }.result!!.code)
        UserRequestHelper.coinsWithCash()
        TestServer.awaitRequests()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("金币不足"))
        assertEquals(0, (data(request { UserRequestHelper.getNewVersionInfo(it) }) as JSONObject).getInt("is_need_upgrade"))

        assertEquals(0, request { UserRequestHelper.unregister(it) }.result!!.code)
        assertEquals(401, request { UserRequestHelper.getUserInfo(it) }.result!!.code)
    }

    @Test
    fun musicAnswersDoubleAndRevive() {
        login("music")
        val right = answer(true)
        assertEquals(1, right.getInt("isRight"))
        assertEquals("100", right.getString("reward"))
        assertEquals(100, right.getInt("userTotalCoins"))
        assertEquals("2", right.getString("multiple"))
        assertTrue(right.getString("nextMusicUrl").startsWith(TestServer.server.baseUrl))
        assertEquals(200, (data(request { MusicRequestHelper.doubleReward(it) }) as JSONObject).getInt("userTotalCoins"))
        assertNotEquals(0, request { MusicRequestHelper.doubleReward(it) }.result!!.code)

        val wrong = answer(false)
        assertEquals(0, wrong.getInt("isRight"))
        assertEquals(200, wrong.getInt("userTotalCoins"))
        val info = data(request { MusicRequestHelper.getCurrentMusicInfo(it) }) as JSONObject
        assertEquals(3, info.getInt("pointNum"))
        assertEquals(0, info.getInt("successNum"))
        assertEquals(0, request { MusicRequestHelper.resetErrorMusic(2, it) }.result!!.code)
        assertEquals(1, (data(request { MusicRequestHelper.getCurrentMusicInfo(it) }) as JSONObject).getInt("successNum"))
    }

    @Test
    fun redPackagesOpenByCountdownAndProgress() {
        login("red-packages")
        val packages = data(request { MusicRequestHelper.getTopTenRedPackage(it) }) as JSONArray
        assertEquals(10, packages.length())
        assertEquals(1, packages.getJSONObject(0).getInt("status"))
        assertEquals(2, packages.getJSONObject(1).getInt("status"))
        assertEquals(50, (data(request { MusicRequestHelper.fetchTopBarRedPackage(1, it) }) as JSONObject).getInt("userTotalCoins"))
        assertNotEquals(0, request { MusicRequestHelper.fetchTopBarRedPackage(1, it) }.result!!.code)
        assertNotEquals(0, request { MusicRequestHelper.fetchTopBarRedPackage(2, it) }.result!!.code)

        assertEquals("还需要猜对5首歌，才能领取红包哦~", request { MusicRequestHelper.fetchRedPackage(it) }.result!!.msg)
        repeat(5) { answer(true) }
        val packet = data(request { MusicRequestHelper.fetchRedPackage(it) }) as JSONObject
        assertEquals(2, packet.getInt("rewardType"))
        assertEquals("0.30", packet.getString("userTotalCash"))
    }

    @Test
    fun tasksLevelsAndSignInsPayOnce() {
        login("tasks")
        repeat(3) { answer(true) }
        val musicTasks = data(request { TaskRequestHelper.getGuessMusicTaskList(it) }) as JSONArray
        assertEquals(3, musicTasks.getJSONObject(0).getInt("downMusicNum"))
        assertEquals(0, musicTasks.getJSONObject(0).getInt("status"))
        val daily = data(request { TaskRequestHelper.getDailyTaskList(it) }) as JSONArray
        assertEquals(1, daily.getJSONObject(0).getInt("status"))
        assertEquals(400, (data(request { TaskRequestHelper.getDailyTaskReward(1, it) }) as JSONObject).getInt("userTotalCoins"))
        assertEquals(2, (data(request { TaskRequestHelper.getDailyTaskList(it) }) as JSONArray).getJSONObject(0).getInt("status"))
        assertNotEquals(0, request { TaskRequestHelper.getGuessMusicTaskReward(1, it) }.result!!.code)

        val levels = data(request { TaskRequestHelper.getBreakthroughList(it) }) as JSONArray
        assertEquals(listOf(1, 2, 2, 2, 2), (0 until levels.length()).map { levels.getJSONObject(it).getInt("status") })
        assertEquals(500, (data(request { TaskRequestHelper.getBreakthroughReward(1, it) }) as JSONObject).getInt("userTotalCoins"))
        val afterLevel = data(request { TaskRequestHelper.getBreakthroughList(it) }) as JSONArray
        assertEquals(listOf(0, 1), (0..1).map { afterLevel.getJSONObject(it).getInt("status") })

        val signIns = data(request { TaskRequestHelper.getSignTaskList(it) }) as JSONArray
        val today = (0 until signIns.length()).map { signIns.getJSONObject(it) }.single { it.getInt("status") == 1 }
        assertEquals(0, request { TaskRequestHelper.getSignInReward(today.getInt("checkPoint"), it) }.result!!.code)
        assertNotEquals(0, request { TaskRequestHelper.getSignInReward(today.getInt("checkPoint"), it) }.result!!.code)
    }

    @Test
    fun withdrawPaysOutOnlyWhatTheUserHas() {
        login("withdraw")
        repeat(5) { answer(true) }
        data(request { MusicRequestHelper.fetchRedPackage(it) })
        val options = data(request { WithdrawRequestHelper.getWithdrawList(it) }) as JSONArray
        assertEquals("0.3", options.getJSONObject(0).getString("cash"))

        assertEquals("余额不足，继续猜歌赚现金吧~", request { WithdrawRequestHelper.withdraw("10", it) }.result!!.msg)
        val paid = request { WithdrawRequestHelper.withdraw("0.3", it) }.result!!
        assertEquals(0, paid.code)
        assertEquals("0.00", (paid.data as JSONObject).getString("userTotalCash"))
        assertEquals("0.3", (data(request { WithdrawRequestHelper.getWithdrawHistory(it) }) as JSONArray).getJSONObject(0).getString("cash"))
        assertEquals("10", (data(request { WithdrawRequestHelper.getWithdrawList(it) }) as JSONArray).getJSONObject(0).getString("cash"))
    }

    @Test
    fun pushTokenIsReported() {
        login("push")
        assertEquals(0, request { PushRequestHelper.reportPushToken(2, "vivo-token", it) }.result!!.code)
    }
}
