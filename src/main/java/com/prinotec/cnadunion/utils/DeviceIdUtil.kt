package com.prinotec.cnadunion.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.prinotec.cnframework.mmkv.HBMMKV

import java.security.MessageDigest
import java.util.UUID

object DeviceIdUtil {
    private const val MMKV_DEVICE_ID = "MMKV_DEVICE_ID"

    /**
     * A random id made on first use and kept for the install.
     */
    fun createDeviceId(context: Context): String {
        var deviceId = HBMMKV.getString(MMKV_DEVICE_ID, "")
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "")
            HBMMKV.putString(MMKV_DEVICE_ID, deviceId)
        }
        return deviceId
    }

    /**
     * The IMEI, only with READ_PHONE_STATE granted; empty otherwise, or where the system no longer
     * gives it to apps (Android 10+ answers with a SecurityException).
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getIMEI(context: Context): String {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId).orEmpty()
        } catch (e: SecurityException) {
            ""
        }
    }

    /**
     * The MD5 of the IMEI where there is one, else the install's device id.
     */
    fun createImeiDeviceId(context: Context): String {
        val imei = getIMEI(context)
        if (imei.isEmpty()) {
            return createDeviceId(context)
        }
        return MessageDigest.getInstance("MD5").digest(imei.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
