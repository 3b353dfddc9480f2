/*
 * Base Retrofit callback that turns a raw body into a payload. It calls onResponseSucceed only
 * when the HTTP status is successful, the body is non-empty, and the JSON "code" equals
 * REQUEST_SUCCESS_CODE. Every other outcome produces no callback.
 */
package com.prinotec.cnadunion.utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

abstract class CustomCallback(val requestName: String) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // string() consumes the body, and a null body becomes "", which skips parsing.
        val body = response.body()?.string() ?: ""
        if (response.isSuccessful && body.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(body)
                // A missing code defaults to -1, so it never matches the success code 0.
                val code: Int = jsonObject.optInt("code", -1)
                if (code == RequestManager.REQUEST_SUCCESS_CODE) {
                    // For {"code":0,"data":{...}}, the inner object is passed on, and a missing
                    // "data" key gives null, so nothing is called.
                    val data = jsonObject.opt("data")
                    data?.let {
                        onResponseSucceed(it)
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON lands here and is reported without any callback.
                e.reportException()
            }
        }
    }

    abstract fun onResponseSucceed(data: Any)
}
