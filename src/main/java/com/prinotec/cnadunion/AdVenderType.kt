/*
 * Ad vendors keyed by the numeric ids that AdInfo.adVendorTypeName translates.
 */
package com.prinotec.cnadunion

enum class AdVenderType(val typeId: Int, val typeName: String) {
    TT(1, "tt"),
    QQ(2, "qq"),
    ONEWAY(3, "oneway"),
    TUIYA(4, "tuiya"),
}
