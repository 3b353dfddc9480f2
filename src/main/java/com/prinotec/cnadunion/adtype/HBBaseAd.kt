/*
 * Base for loaded ads, holding the placement, the config info and the load time used for expiry.
 */
package com.prinotec.cnadunion.adtype

import com.prinotec.cnadunion.AdInfo

abstract class HBBaseAd(
    val adPlacement: String,
    val adInfo: AdInfo,
    var loadedTime: Long
)
