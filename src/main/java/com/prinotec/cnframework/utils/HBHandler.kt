package com.prinotec.cnframework.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

/**
 * A main-looper Handler that holds its owner weakly, so a pending message never keeps the owner
 * alive; messages that arrive after the owner is gone are dropped.
 */
class HBHandler(handler: IHandler) : Handler(Looper.getMainLooper()) {
    private val handlerReference = WeakReference(handler)

    override fun handleMessage(msg: Message) {
        handlerReference.get()?.handleMessage(msg)
    }

    interface IHandler {
        fun handleMessage(message: Message)
    }
}
