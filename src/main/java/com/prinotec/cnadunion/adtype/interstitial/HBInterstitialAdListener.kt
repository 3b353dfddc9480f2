/*
 * Interstitial callbacks for view, click, close, and failure with a message.
 */
package com.prinotec.cnadunion.adtype.interstitial

interface HBInterstitialAdListener {
    fun onAdViewed()

    fun onAdClicked()

    fun onAdClosed()

    fun onAdFailed(message: String)
}
