/*
 * Receives Xiaomi push command results and messages and keeps the latest values in this receiver's
 * public fields. Command replies update the field matching the command only on success, and
 * messages record content plus the first non-empty target of topic, alias or userAccount. Only a
 * successful registration result calls back into HBPushManager's listener, so HBPushManager.init
 * must have set it first.
 */
package com.prinotec.pushunion

import android.content.Context
import android.text.TextUtils

import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class HBXiaomiPushReceiver: PushMessageReceiver() {

    private companion object {
        const val TAG = "HBXiaomiPushReceiver"
    }
    /**
     * Each field holds the last value written by a callback and stays null until one arrives;
     * later callbacks overwrite earlier ones.
     */
    var message: String? = null
    var command: String? = null
    var regId: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var topic: String? = null
    var alias: String? = null
    var userAccount: String? = null
    var reason: String? = null
    val resultCode = -1L

    /**
     * 用来接收客户端向服务器发送命令消息后返回的响应。
     */
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        val command = message.command
        var cmdArg1: String? = null
        var cmdArg2: String? = null
        // Arguments are read only when present, so a reply with one argument leaves cmdArg2 null
        // and one with none leaves both null.
        if (message.commandArguments != null && message.commandArguments.size > 0) {
            cmdArg1 = message.commandArguments[0]
        }
        if (message.commandArguments != null && message.commandArguments.size > 1) {
            cmdArg2 = message.commandArguments[1]
        }
        // Each command updates its field only when resultCode equals ErrorCode.SUCCESS; a failed
        // reply or an unlisted command changes nothing.
        if ("register" == command) {
            if ((message.resultCode.toInt()) == ErrorCode.SUCCESS) {
                regId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode.toInt() == ErrorCode.SUCCESS) {
                this.alias = cmdArg1
            }
        } else if ("unset-alias" == command) {
            if (message.resultCode.toInt() == ErrorCode.SUCCESS) {
                this.alias = cmdArg1
            }
        } else if ("subscribe-topic" == command) {
            if (message.resultCode.toInt() == ErrorCode.SUCCESS) {
                topic = cmdArg1
            }
        } else if ("unsubscibe-topic" == command) {
            if (message.resultCode.toInt() == ErrorCode.SUCCESS) {
                topic = cmdArg1
            }
        } else if ("accept-time" == command) {
            // accept-time is the one command using both arguments: the first goes to startTime and
            // the second to endTime.
            if (message.resultCode.toInt() == ErrorCode.SUCCESS) {
                startTime = cmdArg1
                endTime = cmdArg2
            }
        }
    }

    /**
     * 接收服务器向客户端发送的消息。
     */
    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage) {
        val content = message.content
        // Topic wins over alias, and alias over userAccount; a message with both topic and alias
        // updates only topic, and one with none of them leaves all three untouched while still
        // storing content.
        if (!TextUtils.isEmpty(message.topic)) {
            topic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            alias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            userAccount = message.userAccount
        }
        this.message = content
    }

    /**
     * 用来接收用户点击消息后所打开的页面或对消息执行的动作。
     */
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage) {
        val content = message.content
        // Applies the same topic, alias, userAccount priority as for arrived notifications.
        if (!TextUtils.isEmpty(message.topic)) {
            topic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            alias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            userAccount = message.userAccount
        }
        this.message = content
    }

    /**
     * 接收服务器向客户端发送的透传消息。
     */
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {
        val content = message.content
        // Pass-through messages update the fields by the same priority as notifications.
        if (!TextUtils.isEmpty(message.topic)) {
            topic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            alias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            userAccount = message.userAccount
        }
        this.message = content
    }

    /**
     * 用来接收客户端向服务器发送注册命令消息后返回的响应。
     */
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {
        val command = message.command
        var cmdArg1: String? = null
        if (message.commandArguments != null && message.commandArguments.size > 0) {
            cmdArg1 = message.commandArguments[0]
        }
        var cmdArg2: String? = null
        if (message.commandArguments != null && message.commandArguments.size > 1) {
            cmdArg2 = message.commandArguments[1]
        }
        // Unlike onCommandResult, this reply also tells the app that Xiaomi push has started, only
        // for a successful register command.
        if ("register" == command) {
            if ((message.resultCode.toInt()) == ErrorCode.SUCCESS) {
                regId = cmdArg1
                // Throws if HBPushManager.init has not set the listener; no token is passed, only
                // the start-up event.
                HBPushManager.listener.onXiaomiPushInited()
            }
        }
    }

}
