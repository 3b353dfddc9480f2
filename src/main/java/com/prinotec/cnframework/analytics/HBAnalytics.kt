package com.prinotec.cnframework.analytics

import android.content.Context
import com.prinotec.cnframework.HBApplication
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig

import java.util.HashMap

object HBAnalytics {
    /**
     * When true, reportException also rethrows instead of sending the error.
     */
    internal var debug = false

    fun init(umengId: String, channelId: String, debug: Boolean) {
        this.debug = debug
        // SDK logging and the device info lookup happen only in debug.
        if (debug) {
            UMConfigure.setLogEnabled(true)
            printDeviceInfo(HBApplication.context)
        }
        // The final null passes no push secret.
        UMConfigure.init(HBApplication.context, umengId, channelId, UMConfigure.DEVICE_TYPE_PHONE, null)
        // AUTO collects page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * Log an app event.
     * @param context 当前 Activity View
     * @param eventId umeng 平台申请的 key值
     */
    fun logEvent(context: Context, eventId: String, eventValue: String) {
        MobclickAgent.onEvent(context, eventId, eventValue)
    }

    /**
     * Log an app event.
     * @param context 当前 Activity View
     * @param eventId umeng 平台申请的 key值
     */
    fun logEvent(context: Context, eventId: String, eventKey: String, eventValue: String) {
        // A single key/value pair is wrapped into a map for the map overload.
        val map = HashMap<String, String>()
        map[eventKey] = eventValue
        logEvent(context, eventId, map)
    }

    /**
     * Log an app event.
     * @param context 当前 Activity View
     * @param eventId umeng 平台申请的 key值
     */
    fun logEvent(context: Context, eventId: String, eventMap: HashMap<String, String>) {
        MobclickAgent.onEvent(context, eventId, eventMap)
    }

    private fun printDeviceInfo(context: Context?) {
        var deviceId = ""
        var macAddress = ""
        if (null != context) {
            // DeviceConfig failures are swallowed, and the values stay empty strings.
            try {
                deviceId = DeviceConfig.getDeviceIdForGeneral(context)
                macAddress = DeviceConfig.getMac(context)
                val json = "{\"device_id\": \"" + deviceId + "\"," +
                        "\"mac\": \"" + macAddress + "\"" +
                        "}"
            } catch (e: Exception) {
            }
        }
    }
}
