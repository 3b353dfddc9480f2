/*
 * Callbacks from a shown splash ad; a dismissal carries a DismissedType and a message that is
 * empty by default.
 */
package com.prinotec.cnadunion.adtype.splash

interface HBSplashAdListener {

    fun onAdViewed()

    fun onAdDismissed(dismissedType: DismissedType, message: String = "")

    fun onAdClicked()

    enum class DismissedType {
        SKIP, TIME_OVER, ERROR, OTHER
    }
}
