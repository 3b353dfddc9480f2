package com.welvimex.guessmusic.request


import com.prinotec.cnframework.HBApplication
import com.welvimex.guessmusic.TestServer
import com.welvimex.guessmusic.TestServer.request
import com.welvimex.guessmusic.UserInfoManager

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class RequestHelpersTest {
    @Test
    fun aRefusedCoinsExchangeShowsTheServersMessageAndKeepsTheTotals() {
        // Logs in through the login endpoint and keeps the returned token for the exchange
        // request.
        val login = request { RequestManager.retrofit.create(LoginRequest::class.java).weixinLogin("user:1").enqueue(it) }
        UserInfoManager.token = (login.result!!.data as JSONObject).getString("token")
        // With only 5 coins the server refuses the exchange; its message is toasted and the total
        // must stay at 5.
        UserInfoManager.userInfo.totalCoins = 5
        UserRequestHelper.coinsWithCash()
        TestServer.awaitRequests()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("金币不足"))
        assertEquals(5, UserInfoManager.userInfo.totalCoins)
    }
}
