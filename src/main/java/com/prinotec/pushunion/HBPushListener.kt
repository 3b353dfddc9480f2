/*
 * Callbacks through which each vendor's push start-up and token are reported to the app.
 */
package com.prinotec.pushunion

interface HBPushListener {
    fun onHuaweiPushInited()
    fun onXiaomiPushInited()
    fun onVivoPushInited()
    fun onOppoPushInited()
    fun onOppoPushToken(token: String?)
    fun onHuaweiPushToken(token: String?)
    fun onVivoPushToken(token: String?)
}
