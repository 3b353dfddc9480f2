/*
 * Extends HmsMessageService; new tokens go to HBPushManager's listener, while received messages
 * only reach the base class.
 */
package com.prinotec.pushunion

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HBHmsMessageService: HmsMessageService() {

    private companion object {
        const val TAG = "HBHmsMessageService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Throws if HBPushManager.init has not yet set the lateinit listener.
        HBPushManager.listener.onHuaweiPushToken(token)
    }
}
