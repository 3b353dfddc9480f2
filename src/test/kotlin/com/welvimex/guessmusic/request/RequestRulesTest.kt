package com.welvimex.guessmusic.request

import com.prinotec.cnframework.HBApplication
import com.welvimex.guessmusic.TestServer
import com.welvimex.guessmusic.TestServer.request
import com.welvimex.guessmusic.UserInfo
import com.welvimex.guessmusic.UserInfoManager

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import retrofit2.Response
import server.GuessMusicServer

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class RequestRulesTest {
    @Before
    fun startServer() {
        // Starts the server before each test so the API URLs point at it.
        TestServer.server
    }

    @Test
    fun requestsAreSigned() {
        // GET and POST both pass the server's sign check.
        assertEquals(0, request { MusicRequestHelper.getCurrentMusicInfo(it) }.result!!.code)
        assertEquals(0, request { UserRequestHelper.feedback("签名", it) }.result!!.code)
    }

    @Test
    fun bearerGoesOnlyWithALogin() {
        // Without a token no bearer is sent, and the server answers as a visitor with an empty
        // nickname.
        UserInfoManager.token = ""
        val visitor = request { UserRequestHelper.getUserInfo(it) }.result!!
        assertEquals(0, visitor.code)
        assertEquals("", (visitor.data as JSONObject).getString("nickname"))

        val login = request { RequestManager.retrofit.create(LoginRequest::class.java).weixinLogin("bearer:1").enqueue(it) }
        UserInfoManager.token = (login.result!!.data as JSONObject).getString("token")
        val user = request { UserRequestHelper.getUserInfo(it) }.result!!
        assertTrue((user.data as JSONObject).getString("nickname").startsWith("微信用户"))
        // The token is cleared so later tests in the sandbox start logged out.
        UserInfoManager.token = ""
    }

    @Test
    fun repliesAreDecryptedAndErrorsKeepTheirMessage() {
        // Song id -1 gets code 1, and the message and an empty data object still reach the caller.
        val error = request { MusicRequestHelper.commitMusicAnswer(-1, "x", 120, 15, it) }.result!!
        assertEquals(1, error.code)
        assertEquals("歌曲已更新，请重新作答", error.msg)
        assertEquals(0, (error.data as JSONObject).length())

        // An encrypted array in data is decrypted and parsed as a JSONArray.
        val list = deliver(200, """{"code":0,"msg":"","data":"${GuessMusicServer.encrypt("""[{"a":1},{"a":2}]""")}"}""")
        assertEquals(2, (list.result!!.data as JSONArray).getJSONObject(1).getInt("a"))
    }

    @Test
    fun httpErrorsAndBrokenJsonFail() {
        // Non-200 statuses, unparseable bodies and data that can't be decrypted all fail, but a
        // well-formed reply with a nonzero code still succeeds.
        assertTrue(deliver(500, """{"code":0}""").failed)
        assertTrue(deliver(200, "{broken").failed)
        assertTrue(deliver(200, """{"code":0,"msg":"","data":"not encrypted"}""").failed)
        assertFalse(deliver(200, """{"code":3,"msg":"m","data":[]}""").failed)
    }

    @Test
    fun userInfoStaysOnAnErrorReply() {
        // The preset user info must survive the error reply caused by the expired token.
        UserInfoManager.userInfo = UserInfo(id = 7, nickName = "kept")
        UserInfoManager.token = "expired"
        UserInfoManager.updateUserInfo()
        TestServer.awaitRequests()
        assertEquals("kept", UserInfoManager.userInfo.nickName)
        UserInfoManager.token = ""
    }

    /**
     * Feeds a response straight into Capture.onResponse without any network; the getUserInfo call
     * only supplies the Call argument.
     */
    private fun deliver(status: Int, body: String): TestServer.Capture {
        val capture = TestServer.Capture()
        val responseBody = body.toResponseBody("application/json".toMediaType())
        val response = if (status == 200) Response.success(responseBody) else Response.error(status, responseBody)
        capture.onResponse(RequestManager.retrofit.create(UserRequest::class.java).getUserInfo(), response)
        return capture
    }
}
