package com.welvimex.guessmusic.common

object DebugLog {
    private const val TAG = "DebugLog"

    /**
     * Whatever DEBUG is, the message is never written anywhere.
     */
    fun d(tag: String, message: String) {
        if (CommonUtils.DEBUG) {
            // nothing is logged
        }
    }

    fun d(message: String) {
        if (CommonUtils.DEBUG) {
            // nothing is logged
        }
    }

    /**
     * Same as d: the message is dropped in every case.
     */
    fun e(tag: String, message: String) {
        if (CommonUtils.DEBUG) {
            // nothing is logged
        }
    }

    fun e(message: String) {
        if (CommonUtils.DEBUG) {
            // nothing is logged
        }
    }
}
