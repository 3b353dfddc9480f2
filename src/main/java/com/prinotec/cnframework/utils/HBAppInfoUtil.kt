/*
 * Answers questions about installed packages, running processes and tasks through PackageManager
 * and ActivityManager, using the application context from HBApplication or a passed context.
 * Process checks match the current pid or name against ActivityManager.runningAppProcesses, and
 * isMainProcessRunningForeground relies on getProcessName to work out whether it is called from a
 * ":work" process. Lookup failures are reported through reportException and turn into false or 0
 * rather than propagating.
 */
package com.prinotec.cnframework.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.RequiresApi

import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.reportException

object HBAppInfoUtil {
    @SuppressLint("WrongConstant")
    fun isPackageExist(packageName: String): Boolean {
        val packageManager = HBApplication.context.packageManager
        // True when at least one activity resolves for an Intent that carries only the package
        // name.
        return packageManager.queryIntentActivities(
            Intent().setPackage(packageName),
            PackageManager.GET_INTENT_FILTERS
        )
            .size >= 1
    }

    /**
     * True only when called from a process named "<name>:work" while process "<name>" is
     * foreground or visible; from the main process the name never ends in ":work", so the result
     * is false.
     */
    fun isMainProcessRunningForeground(): Boolean {
        //使用android.app.ActivityManager间接判断进程是否存活
        val am =
            HBApplication.context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //遍历所有进程，判断特定的进程名是否存在
        for (processInfo in am.runningAppProcesses ?: emptyList()) {
            //前台与可见进程都算
            if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                && getProcessName(HBApplication.context) == "${processInfo.processName}:work"
            ) {
                return true
            }
        }

        return false
    }


    /**
     * An activity that does not resolve returns false before any task is scanned.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun isActivityExists(context: Context, activity: Class<*>?): Boolean {
        val intent = Intent(context, activity)
        val component = intent.resolveActivity(context.packageManager)
        if (component != null) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            try {
                // On Lollipop and later getRunningTasks is limited to the caller's own tasks, so
                // only this app's task stacks are compared.
                val taskList = am.getRunningTasks(Int.MAX_VALUE)
                if (taskList != null) {
                    for (task in taskList) {
                        // Only the root activity of each task counts; an activity above it in the
                        // stack does not match.
                        if (component == task.baseActivity) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.reportException()
            }
        }
        return false
    }

    fun getProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        // Returns null when the service is unavailable or no running process has this pid.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager?
        manager?.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }
        return null
    }

    fun getFirstInstallTime(context: Context): Long {
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            return packageInfo.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.reportException()
        }
        // Zero signals that the package info could not be read.
        return 0
    }

    /**
     * 判断是否可以接受系统intent
     */
    @SuppressLint("WrongConstant")
    fun isIntentAvailable(intent: Intent): Boolean {
        // True when at least one activity can handle the given intent.
        return HBApplication.context.packageManager.queryIntentActivities(
            intent,
            PackageManager.GET_ACTIVITIES
        ).size > 0

    }
}
