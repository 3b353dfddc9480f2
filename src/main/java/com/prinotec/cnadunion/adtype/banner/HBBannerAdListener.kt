/*
 * Callbacks that a banner ad reports while shown: view, click, close, and failure with a message.
 */
package com.prinotec.cnadunion.adtype.banner

interface HBBannerAdListener {
    fun onAdViewed()

    fun onAdClicked()

    fun onAdClosed()

    fun onAdFailed(message: String)
}
