/*
 * Express ad callbacks for view, click and failure; unlike the banner listener, it has no close
 * event.
 */
package com.prinotec.cnadunion.adtype.express

interface HBExpressAdListener {
    fun onAdViewed()

    fun onAdClicked()

    fun onAdFailed(message: String)
}
