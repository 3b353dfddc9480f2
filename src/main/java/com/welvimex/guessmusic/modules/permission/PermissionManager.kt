/*
 * Decides whether to ask the user for phone-state, storage and location permissions, and limits
 * how often it asks. Missing permissions trigger a request only when the last request time stored
 * in HBMMKV is over ten minutes old and fewer than 300 requests have been made. The time and count
 * are saved before the system dialog is shown. The result reaches the activity under
 * PERMISSION_REQUEST_CODE.
 */
package com.welvimex.guessmusic.modules.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.core.content.PermissionChecker
import com.prinotec.cnframework.mmkv.HBMMKV

object PermissionManager {

    const val MMKV_REQUEST_PERMISSION_COUNT = "MMKV_REQUEST_PERMISSION_COUNT"
    const val MMKV_LAST_REQUEST_PERMISSION_TIME = "MMKV_LAST_REQUEST_PERMISSION_TIME"

    const val PERMISSION_REQUEST_CODE = 1000

    /**
     * Returns true only when a system permission request was started. Returns false on devices
     * below 6.0, when all five permissions are granted, or when the time or count limit blocks the
     * request.
     */
    fun tryToRequestPermission(activity: Activity): Boolean {
        // 如果当前版本小于6.0，不需要动态获取权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }

        // 如果有动态权限没有开启，则主动请求
        if (PermissionChecker.checkSelfPermission(
                activity, Manifest.permission.READ_PHONE_STATE
            ) != PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                activity, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PermissionChecker.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PermissionChecker.PERMISSION_GRANTED
            ) {
            val lastTime = HBMMKV.getLong(MMKV_LAST_REQUEST_PERMISSION_TIME, 0)
            val count = HBMMKV.getInt(MMKV_REQUEST_PERMISSION_COUNT, 0)
            // 两次申请时间的间隔至少为10分钟，总申请次数至多为300次
            if (System.currentTimeMillis() - lastTime > 1000 * 60 * 10
                && count < 300
            ) {
                // Saved before the request, so a quick repeat call sees the new time and is
                // blocked.
                HBMMKV.putLong(MMKV_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis())
                HBMMKV.putInt(MMKV_REQUEST_PERMISSION_COUNT, count + 1)

                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    PERMISSION_REQUEST_CODE
                )
                return true
            }
        }
        return false
    }
}
