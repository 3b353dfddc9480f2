/*
 * Keeps the main thread alive through two specific WebView-package-not-found runtime errors by
 * running the main looper's message loop inside a posted task and catching what escapes it.
 * installForMainLooper posts that task. checkIgnorableForMainLooper decides whether an error is
 * swallowed. removeCrashGuardElement strips the task's own frame from the stack trace, including
 * the traces of nested causes, before the error is logged or rethrown.
 */
package com.welvimex.guessmusic

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

object CrashGuard {
    const val TAG = "CrashGuard"
    fun installForMainLooper() {
        // Posting at the front makes the nested loop start before any queued message; each
        // Looper.loop() call then dispatches all later messages from inside this run().
        Handler(Looper.getMainLooper()).postAtFrontOfQueue(object : Runnable {
            override fun run() {
                while (true) {
                    try {
                        Looper.loop()
                    } catch (e: Throwable) {
                        if (checkIgnorableForMainLooper(e)) {
                            Logger.i(TAG, "Main thread Throwable ignored: $e")
                            try {
                                removeCrashGuardElement(e, this)
                            } catch (e: Exception) {
                                // 忽略清理堆栈时的异常
                            }
                            continue
                        }
                        removeCrashGuardElement(e, this)
                        // A rethrown error leaves the outer loop as a normal crash, with the
                        // guard's frame already removed.
                        throw e
                    }
                }
            }
        })
    }

    /**
     * Helper method to determine whether the Throwable can be ignored by the crash guard.
     */
    private fun checkIgnorableForMainLooper(throwable: Throwable?): Boolean {
        if (throwable == null) {
            return false

        }
        val message = throwable.message
        if (message != null) {
            // The simple-name test matches only RuntimeException itself, not its subclasses, and
            // the message match is case-sensitive.
            if (throwable.javaClass.simpleName == "RuntimeException" && message.contains("Package not found: com.google.android.webview", false)) {
                return true

            }
            if (throwable.javaClass.simpleName == "RuntimeException" && message.contains("Package not found: com.huawei.webview", false)) {
                return true
            }

        }

        return false

    }

    private fun removeCrashGuardElement(e: Throwable?, guard: Any) {
        if (e == null) {
            return

        }
        //移除所有嵌套异常中的CrashGuard元素
        if (e.cause != null && e.cause !== e) {
            removeCrashGuardElement(e.cause, guard)

        }
        val list = e.stackTrace.toList().toMutableList()
        //移除异常中的CrashGuard元素
        list.find { element: StackTraceElement -> TextUtils.equals(guard.javaClass.name, element.className) }?.apply {
            list.remove(this)
            android.util.Log.i(TAG, "$e" + " removed trace at " + this)
        }
        e.stackTrace = list.toTypedArray()

    }
}
