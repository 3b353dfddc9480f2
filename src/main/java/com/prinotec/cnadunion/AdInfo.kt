/*
 * Gson-mapped description of one ad within a placement, plus a derived readable vendor name.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

/**
 * 广告信息
 */
data class AdInfo(
    /**
     * 广告位id
     */
    @SerializedName("ad_id")
    val adId: String,
    /**
     * 广告权重
     */
    @SerializedName("ad_weight")
    val adSortWeight: Int,
    /**
     * 广告类型
     */
    @SerializedName("ad_vendor_type")
    val adVendorType: Int,
    /**
     * 过期时长
     */
    @SerializedName("ad_expire_time")
    val adExpireTime: Int,
    /**
     * 请求间隔
     */
    @SerializedName("ad_request_interval")
    val adRequestInterval: Int,
    /**
     * 状态
     */
    @SerializedName("status")
    val status: Int
) {

    /**
     * Maps the numeric vendor type to its AdVenderType name, so 3 gives "oneway" and any unmatched
     * id, such as 0 or 5, gives "unknown". It has no backing field, so it is recomputed on every
     * read and Gson neither reads nor writes it.
     */
    val adVendorTypeName: String
        get() = when (adVendorType) {
            AdVenderType.TT.typeId -> AdVenderType.TT.typeName
            AdVenderType.QQ.typeId -> AdVenderType.QQ.typeName
            AdVenderType.ONEWAY.typeId -> AdVenderType.ONEWAY.typeName
            AdVenderType.TUIYA.typeId -> AdVenderType.TUIYA.typeName
            else -> "unknown"
        }
}
