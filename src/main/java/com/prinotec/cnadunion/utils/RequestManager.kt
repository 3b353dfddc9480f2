/*
 * Lazily builds and caches the single Retrofit instance used for API calls. Its OkHttp interceptor
 * adds common app and device parameters to each request. POST requests get a rebuilt form body
 * with the common fields first, followed by the original form fields. Other methods get a rebuilt
 * query with the common parameters first, followed by the original ones. The object also holds the
 * device id and the success code that CustomCallback checks.
 */
package com.prinotec.cnadunion.utils

import android.os.Build

import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnframework.HBApplication

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit

object RequestManager {
    /**
     * In seconds, and applied only as the connect timeout.
     */
    const val DEFAULT_TIMEOUT = 60L

    const val REQUEST_SUCCESS_CODE = 0

    /**
     * Computed once when the object is first accessed, but the interceptor reads it on each
     * request, so a reassignment affects later calls.
     */
    var deviceId: String = DeviceIdUtil.createDeviceId(HBApplication.context)

    private var localRetrofit: Retrofit? = null


    /**
     * The first access builds and stores the client, and later accesses return the stored
     * instance.
     */
    val retrofit: Retrofit get() {
        if (localRetrofit != null) {
            return localRetrofit!!
        }
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        // Adds the common app and device parameters to every request
        okHttpClient.addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val newRequest: Request.Builder
            if (request.method == "POST") {
                val bodyBuilder = FormBody.Builder()
                bodyBuilder.addEncoded("app_id", HBAdConfigManager.appId)
                bodyBuilder.addEncoded("device_id", deviceId)
                // The IMEI and IMEI device id are fetched again for every request rather than
                // cached.
                bodyBuilder.addEncoded("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                bodyBuilder.addEncoded("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))
                bodyBuilder.addEncoded("channel_id", HBAdConfigManager.channelId)
                bodyBuilder.addEncoded("version", HBAdConfigManager.versionName)
                bodyBuilder.addEncoded("os", Build.VERSION.SDK_INT.toString())

                val requestBody = request.body
                // Only FormBody fields are carried over, after the common ones. For example,
                // page=2 becomes app_id=…&…&os=…&page=2.
                if (requestBody is FormBody) {
                    for (i in 0 until requestBody.size) {
                        bodyBuilder.addEncoded(requestBody.encodedName(i), requestBody.encodedValue(i))
                    }
                }
                val newBody = bodyBuilder.build()
                // post() replaces the body while keeping the URL and headers.
                newRequest = request.newBuilder().post(newBody)
            } else {
                // query(null) clears the original query so the common parameters come first, and
                // the original names are then added back from the saved url.
                val urlBuilder = request.url.newBuilder().query(null)
                urlBuilder.addQueryParameter("app_id", HBAdConfigManager.appId)
                urlBuilder.addQueryParameter("device_id", deviceId)
                urlBuilder.addQueryParameter("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                urlBuilder.addQueryParameter("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))
                urlBuilder.addQueryParameter("channel_id", HBAdConfigManager.channelId)
                urlBuilder.addQueryParameter("version", HBAdConfigManager.versionName)
                urlBuilder.addQueryParameter("os", Build.VERSION.SDK_INT.toString())

                val url = request.url
                for (name in url.queryParameterNames) {
                    urlBuilder.addQueryParameter(name, url.queryParameter(name))
                }
                val newUrl = urlBuilder.build()
                newRequest = request.newBuilder().url(newUrl)
            }
            chain.proceed(newRequest.build())
        })

        val retrofit = Retrofit.Builder()
        // The cnadunion.api.url system property overrides the default, and Retrofit requires the
        // base URL to end in "/".
        retrofit.baseUrl(System.getProperty("cnadunion.api.url", "https://ads-prod.example/api/"))
        retrofit.client(okHttpClient.build())
        localRetrofit = retrofit.build()
        return localRetrofit!!
    }
}
