/*
 * Vivo push receiver whose click and registration-ID callbacks are left empty; the vivo token
 * reaches the listener through HBPushManager's turnOnPush callback instead.
 */
package com.prinotec.pushunion

import android.content.Context

import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class HBVivoPushReceiver: OpenClientPushMessageReceiver() {

    /**
     * 通知点击回调。
     */
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
    }
}
