/*
 * Holds a file-name constant shared by the ad union code.
 */
package com.prinotec.cnadunion

object HBAdConstants {

    const val MMKV_FILE_NAME_AD_UNION = "hb_ad_union"
}
