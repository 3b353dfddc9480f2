/*
 * Turns Retrofit's raw-body callback into two hooks, onResponseSucceed and onResponseFailed. The
 * response is expected to be a JSON envelope with code, msg and data. When code is 0, data is
 * decrypted with EncryptUtil before parsing; otherwise it is parsed as it is. Either way the
 * result is wrapped in ResultData. Network failures, non-2xx statuses, empty bodies and any
 * exception while parsing all go to onResponseFailed. Both Retrofit overrides are final, so
 * subclasses can only react through the two hooks.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException

abstract class BaseCallback : Callback<ResponseBody> {

    final override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
        onResponseFailed()
    }

    final override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        var code = 0
        var msg = ""
        var jsonData: Any? = null
        var decryptString: String? = null

        // The body can be read only once. For a non-2xx response body() is null, so responseText
        // is null too.
        val responseText = response.body()?.string()
        if (!response.isSuccessful || responseText.isNullOrEmpty()) {
            onResponseFailed()
            return
        }

        try {
            val jsonObject = JSONObject(responseText)

            // A missing code becomes -1, which is non-zero, so such a response takes the plain,
            // unencrypted branch.
            code = jsonObject.optInt("code", -1)
            msg = jsonObject.optString("msg", "出错了（＞﹏＜）")
            val data = jsonObject.optString("data")

            // Non-zero code: data is plain JSON, not encrypted
            if (code != 0) {
                // Data starting with "{" is parsed as an object and anything else as an array, so a
                // bare string or empty data throws and ends in onResponseFailed.
                jsonData = if (data.startsWith("{")) JSONObject(data) else JSONArray(data)
                onResponseSucceed(
                    ResultData(
                        code = code,
                        msg = msg,
                        data = jsonData,
                    )
                )
                return
            }

            // Decrypted text that starts with "{" becomes a JSONObject; anything else is parsed as
            // a JSONArray.
            decryptString = EncryptUtil.decrypt(data)
            jsonData = if (decryptString.startsWith("{")) JSONObject(decryptString) else JSONArray(decryptString)
            onResponseSucceed(
                ResultData(
                    code = code,
                    msg = msg,
                    data = jsonData,
                )
            )
        } catch (e: Exception) {
            // This catch also covers exceptions thrown inside a subclass's onResponseSucceed. In
            // that case onResponseFailed runs after the success handler has already started.
            onResponseFailed()
            return
        }
    }

    @Throws(IOException::class, JSONException::class)
    abstract fun onResponseSucceed(resultData: ResultData)

    /**
     * 提供需要的时候统一处理网络请求失败的情况，比如弹 Toast 提示
     */
    open fun onResponseFailed() {

    }
}
