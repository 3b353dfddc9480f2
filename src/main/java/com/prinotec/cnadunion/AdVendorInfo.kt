/*
 * Gson-mapped vendor record holding only the app_id field as appId.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

data class AdVendorInfo(
    @SerializedName("app_id")
    val appId: String,
)
