package com.prinotec.cnframework.analytics

import com.prinotec.cnframework.HBApplication
import com.umeng.analytics.MobclickAgent

fun Throwable.reportException() {
    printStackTrace()
    // In debug the error surfaces at once; otherwise it is sent to Umeng and never thrown.
    if (HBAnalytics.debug) { // 调试模式下直接抛出
        throw this
    } else {
        MobclickAgent.reportError(HBApplication.context, this)
    }
}
