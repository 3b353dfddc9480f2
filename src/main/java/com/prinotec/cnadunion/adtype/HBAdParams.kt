/*
 * Optional ad size passed unchanged to a loader's loadAd call.
 */
package com.prinotec.cnadunion.adtype

data class HBAdParams(
    val adWidth: Float,
    val adHeight: Float
)
