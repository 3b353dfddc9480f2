package com.prinotec.cnadunion.utils

import android.util.Log

import com.prinotec.cnadunion.HBAdConfigManager

/**
 * Logs the stack trace and rethrows only when debug is on, so failures surface during development.
 */
fun Throwable.reportException() {
    printStackTrace()
    if (HBAdConfigManager.debug) {
        throw this
    }
}

/**
 * The layer's logs, written only when debug is on.
 */
fun String.logTT() = logD("HBTTAdUnion")

fun String.logD(tag: String) {
    if (HBAdConfigManager.debug) Log.d(tag, this)
}

fun String.logE(tag: String) {
    if (HBAdConfigManager.debug) Log.e(tag, this)
}

fun String.logI(tag: String) {
    if (HBAdConfigManager.debug) Log.i(tag, this)
}
