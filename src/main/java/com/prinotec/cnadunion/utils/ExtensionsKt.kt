@file:JvmName("ExtensionsKt")

package com.prinotec.cnadunion.utils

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
