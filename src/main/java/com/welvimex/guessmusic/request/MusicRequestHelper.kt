/*
 * Wraps one Retrofit service, made from the shared RequestManager client, so that screens never
 * build calls themselves. Each public method enqueues a single call and hands the result to the
 * caller's callback, so nothing blocks the calling thread. Answer submission, red package fetches
 * and reward doubling check login state at call time to pick a member or visitor endpoint. The
 * answer is turned into an MD5 hex string before it is sent.
 */
package com.welvimex.guessmusic.request

import com.welvimex.guessmusic.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MusicRequestHelper {

    /**
     * The first use of this object reads RequestManager.retrofit, which builds and caches the
     * shared client if no other helper has done so yet.
     */
    private val request = RequestManager.retrofit.create(MusicRequest::class.java)

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of key: 16 digest bytes become 32
     * characters. If MD5 is unavailable it returns the initial value instead.
     */
    private fun encode(key: String): String {
        var result = ""
        try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")// 获取md5加密对象
            val digest: ByteArray = instance.digest(key.toByteArray(charset("utf-8")))// 对字符串加密，返回字节数组
            val sb = StringBuffer()
            for (b in digest) {
                // The mask stops sign extension, so byte -1 becomes 255 and prints as "ff" rather
                // than "ffffffff".
                val i: Int = b.toInt() and 0xff// 获取低八位有效值
                var hexString: String = Integer.toHexString(i)// 将整数转化为16进制

                // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a",
                // which keeps every byte at exactly two characters.
                if (hexString.length < 2) {
                    hexString = "0$hexString"// 如果是一位的话，补0
                }
                sb.append(hexString)
            }
            result = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return result
    }

    fun commitMusicAnswer(musicId: Int, answer: String, second: Int, questionAmount: Int, callback: Callback<ResponseBody>) {

        // Trimming before hashing makes " abc" and "abc" send the same digest. Only the digest is
        // passed on, not the raw answer.
        val encodeAnswer = encode(answer.trim())

        // Login state is read on every call, so logging in takes effect on the very next
        // submission.
        if (UserInfoManager.isLogin()) {
            request.commitMusicAnswer(musicId, encodeAnswer, second, questionAmount).enqueue(callback)
        } else {
            request.commitVisitorMusicAnswer(musicId, encodeAnswer, second, questionAmount).enqueue(callback)
        }
    }

    fun getCurrentMusicInfo(callback: Callback<ResponseBody>) {
        request.getCurrentMusicInfo().enqueue(callback)
    }

    fun fetchRedPackage(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.fetchRedPackage().enqueue(callback)
        } else {
            request.visitorFetchRedPackage().enqueue(callback)
        }
    }

    fun fetchTopBarRedPackage(num: Int, callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.fetchTopBarRedPackage(num).enqueue(callback)
        } else {
            request.visitorFetchTopBarRedPackage(num).enqueue(callback)
        }
    }

    fun doubleReward(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.doubleReward().enqueue(callback)
        } else {
            request.visitorDoubleReward().enqueue(callback)
        }
    }

    fun getTopTenRedPackage(callback: Callback<ResponseBody>) {
        request.getTopTenRedPackage().enqueue(callback)
    }

    fun resetErrorMusic(musicId: Int, callback: Callback<ResponseBody>) {
        request.resetErrorMusic(musicId).enqueue(callback)
    }
}
