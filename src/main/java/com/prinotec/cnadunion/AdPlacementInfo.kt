/*
 * Gson-mapped ad placement holding its numeric id, its numeric type and the list of ads configured
 * under it.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

data class AdPlacementInfo(
    /**
     * 广告位 id
     */
    @SerializedName("ad_placement_id")
    val adPlacementId: Int,
    /**
     * 广告位类型
     */
    @SerializedName("ad_placement_type")
    val adPlacementType: Int,
    /**
     * 广告位创建的广告列表
     */
    @SerializedName("ad_list")
    val adInfoList: List<AdInfo>
)
