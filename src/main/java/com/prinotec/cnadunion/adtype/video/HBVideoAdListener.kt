/*
 * Events a shown video ad reports, from view to close or failure.
 */
package com.prinotec.cnadunion.adtype.video

interface HBVideoAdListener {

    fun onAdViewed()

    fun onVideoComplete()

    fun onAdClose()

    fun onAdClicked()

    fun onAdFailed(message: String)
}
