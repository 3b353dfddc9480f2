/*
 * Callback that receives either one loaded ad or a failure message.
 */
package com.prinotec.cnadunion.adtype

interface HBAdLoadListener<T : HBBaseAd> {
    fun onSucceed(ad: T)
    fun onFailed(message: String)
}
