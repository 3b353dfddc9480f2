/*
 * Builds and caches the one Retrofit client that every request helper shares, and adds data to
 * each outgoing request. A fixed parameter map is computed once. On each request a timestamp in
 * seconds is added, and a sign value is computed from those parameters. Together with device
 * identifiers, they go into the form body, the multipart body or the query string, depending on
 * method and body type. Logged-in users also get an Authorization header. A later interceptor
 * records the send time for each URL and cancels repeats that come within 10 ms.
 */
package com.welvimex.guessmusic.request

import android.os.Build
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.prinotec.cnframework.HBApplication
import com.prinotec.nativeutils.HBNativeUtils
import com.leon.channel.helper.ChannelReaderUtil
import com.welvimex.guessmusic.BuildConfig
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.UserInfoManager
import com.prinotec.cnadunion.utils.DeviceIdUtil
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.Collections

object RequestManager {

    /**
     * Seconds. It is used only as the connect timeout, so read and write timeouts keep OkHttp's
     * defaults.
     */
    private const val DEFAULT_TIMEOUT: Long = 60

    const val REQUEST_SUCCESS_CODE = 0

    /**
     * Cache behind the retrofit getter. It stays null until the first read.
     */
    private var localRetrofit: Retrofit? = null

    /**
     * Read once when the object initialises. When the channel reader returns null, the fixed
     * fallback value is used.
     */
    val channelId: String = ChannelReaderUtil.getChannel(HBApplication.context) ?: "004"

    /**
     * Evaluated once at object init, so these values, the device id included, stay the same for
     * the whole process. Each request copies the map instead of changing it.
     */
    private val requestBaseParameter: Map<String, String> = mapOf(
            "os" to Build.VERSION.SDK_INT.toString(),
            "version" to "1.0.1",
            "app_id" to Constants.appId,
            "channel_id" to channelId,
            "device_id" to DeviceIdUtil.createDeviceId(HBApplication.context)
    )

    // Splits the message into 2000-character chunks
    fun print(msg: String) {
        var message = msg
        while (message.length > 2000) {
            val logContent = message.substring(0, 2000)
            message = message.substring(2000)
        }
    }

    /**
     * Builds the client on the first read and returns the cached instance on every later read.
     */
    val retrofit: Retrofit get() {
        var result = localRetrofit
        if (result != null) return result
        val builder = OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)//超时时间
        // Logging is added only in debug builds. Application interceptors run in the order they
        // are added, so this one sees the request before the signing interceptor adds parameters
        // and the header.
        if (BuildConfig.DEBUG) {
            val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    // Messages that start like JSON are parsed again and pretty-printed. If
                    // parsing fails, the raw message is printed instead.
                    if (message.startsWith("{") or message.startsWith("[")) {
                        try {
                            val gson = GsonBuilder().setPrettyPrinting().create()
                            val je = JsonParser.parseString(message)
                            val prettyJsonString = gson.toJson(je)
                            print(" \n$prettyJsonString")//msg里面包含了请求头，同意处理
                        } catch (e: Exception) {
                            print(message)//msg里面包含了请求头，同意处理
                        }
                    } else {
                        print(message)//msg里面包含了请求头，同意处理
                    }
                }
            })
            // At HEADERS level, request and response lines and headers are logged, but bodies are
            // not.
            interceptor.level = HttpLoggingInterceptor.Level.HEADERS
            builder.addInterceptor(interceptor)
        }
        builder.addInterceptor(object : Interceptor{
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                //添加参数
                val params = HashMap<String, String>(requestBaseParameter)
                // For GET requests this value sits in the URL, so the full URL changes once per
                // second, which matters to the throttle interceptor below.
                params["timestamp"] = (System.currentTimeMillis() / 1000).toString()
                // Only POST bodies are rebuilt. Every other method, GET included, carries the
                // added parameters in the query string.
                val requestBuilder = if (originalRequest.method == "POST"){
                    // A multipart body cannot take plain form fields, so it is rebuilt as
                    // multipart/form-data and the extra values are added as parts.
                    val needReBuilder = originalRequest.body is MultipartBody
                    if (needReBuilder) {
                        val bodyBuilder = MultipartBody.Builder()
                        bodyBuilder.setType(MultipartBody.FORM)
                        bodyBuilder.addPart((originalRequest.body as MultipartBody).part(0))
                        // The sign input is params alone, meaning the base values plus the
                        // timestamp. The original body fields and the imei values below are not
                        // part of it.
                        bodyBuilder.addFormDataPart("sign", HBNativeUtils.getEncodeRequestString(params, HBApplication.context))

                        //添加设备id信息
                        bodyBuilder.addFormDataPart("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                        bodyBuilder.addFormDataPart("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))

                        for (param in params.entries) {
                            bodyBuilder.addFormDataPart(param.key, param.value)
                        }
                        originalRequest.newBuilder().post(bodyBuilder.build())
                    } else {
                        val formBodyBuilder = FormBody.Builder()
                        // Original fields are copied in their already-encoded form, so they are
                        // not encoded twice. A POST with no form body starts from an empty form.
                        if (originalRequest.body is FormBody) {
                            val originalBody = originalRequest.body as FormBody
                            for (i in 0 until originalBody.size) {
                                formBodyBuilder.addEncoded(originalBody.encodedName(i), originalBody.encodedValue(i))
                            }
                        }
                        for (param in params.entries) {
                            formBodyBuilder.addEncoded(param.key, param.value)
                        }
                        formBodyBuilder.addEncoded("sign", HBNativeUtils.getEncodeRequestString(params, HBApplication.context))

                        //添加设备id等信息
                        formBodyBuilder.addEncoded("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                        formBodyBuilder.addEncoded("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))

                        originalRequest.newBuilder().post(formBodyBuilder.build())
                    }
                } else {
                    // Parameters are appended, not replaced, so a URL that already has one of
                    // these names ends up with both values.
                    val urlBuilder = originalRequest.url.newBuilder()
                    for (param in params.entries) {
                        urlBuilder.addQueryParameter(param.key, param.value)
                    }
                    urlBuilder.addQueryParameter("sign", HBNativeUtils.getEncodeRequestString(params, HBApplication.context))

                    urlBuilder.addQueryParameter("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                    urlBuilder.addQueryParameter("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))

                    originalRequest.newBuilder().url(urlBuilder.build())
                }

                //添加token（已登录才）
                if (UserInfoManager.isLogin()) {
                    // The header is added only when the user is logged in.
                    requestBuilder.addHeader("Authorization", UserInfoManager.authorization)
                }

                return chain.proceed(requestBuilder.build())
            }
        }) //拦截器
        //防止快速请求--   只请求一次(拦截器)
        builder.addInterceptor(object : Interceptor {
            // Holds the last send time for each full URL; the map is never pruned, and is
            // synchronized since calls run on the dispatcher's threads.
            val requestTimes: MutableMap<String, Long> = Collections.synchronizedMap(mutableMapOf())

            // This interceptor is added after the signing one, so it sees the signed URL. For
            // example, two GETs to the same path within the same second get identical URLs. If the
            // second comes within 10 ms of the first, cancel is called and its time is not
            // recorded. POST URLs carry no added parameters, so all POSTs to one path share a
            // single entry.
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // A URL never seen before counts as last sent at 0, so it always passes the 10 ms
                // check.
                val lastRequestTime = if (requestTimes[request.url.toString()] == null) 0L else requestTimes[request.url.toString()]!!
                if (System.currentTimeMillis() - lastRequestTime < 10) {
                    chain.call().cancel()
                } else {
                    requestTimes[request.url.toString()] = System.currentTimeMillis()
                }
                return chain.proceed(request)
            }

        })
        val retrofitBuilder = Retrofit.Builder()
        // The guessmusic.api.url system property, when set, replaces the built-in base URL.
        retrofitBuilder.baseUrl(System.getProperty("guessmusic.api.url", "https://api.example"))
        retrofitBuilder.client(builder.build())
        result = retrofitBuilder.build()
        // The client is stored only after it is fully built, so an exception during building
        // leaves the cache null and the next read tries again.
        localRetrofit = result
        return result
    }
}
