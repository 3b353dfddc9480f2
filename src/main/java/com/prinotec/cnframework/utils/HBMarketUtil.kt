/*
 * Picks an app store package from a distribution channel id and opens that store on this app's own
 * details page. Known channel ids map straight to one store. Any other id falls back to the first
 * installed store in the order Huawei, vivo, OPPO, Xiaomi, 360. existsMarket and gotoMarket both
 * go through getMarketPackageName and then HBAppInfoUtil checks.
 */
package com.prinotec.cnframework.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object HBMarketUtil {

    const val PACKAGE_ALI_MARKET = "com.pp.assistant"
    const val PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader"
    const val PACKAGE_MI_MARKET = "com.xiaomi.market"
    const val PACKAGE_COOL_MARKET = "com.coolapk.market"
    const val PACKAGE_WANDOUJIA_MARKET = "com.wandoujia.phoenix2"
    const val PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket"
    const val PACKAGE_QIHOO_360_MARKET = "com.qihoo.appstore"
    const val PACKAGE_UCWEB_MARKET = "com.UCMobile"
    const val PACKAGE_MEIZU_MARKET = "com.meizu.mstore"
    const val PACKAGE_OPPO_MARKET = "com.oppo.market"
    const val PACKAGE_VIVO_MARKET = "com.bbk.appstore"
    const val PACKAGE_ZTE_MARKET = "zte.com.market"

    /**
     * Channel ids matched by getMarketPackageName; every other id takes the fallback search.
     */
    const val MI_CHANNEL_ID = "010"
    const val QIHOO_360_CHANNEL_ID = "007"
    const val HUAWEI_CHANNEL_ID = "004"
    const val OPPO_CHANNEL_ID = "001"
    const val VIVO_CHANNEL_ID = "002"

    /**
     * 需要指定渠道的，指定，其他随主流
     */
    private fun getMarketPackageName(channelId: String): String? {
        return when (channelId) {
            HUAWEI_CHANNEL_ID -> PACKAGE_HUAWEI_MARKET
            OPPO_CHANNEL_ID -> PACKAGE_OPPO_MARKET
            VIVO_CHANNEL_ID -> PACKAGE_VIVO_MARKET
            MI_CHANNEL_ID -> PACKAGE_MI_MARKET
            QIHOO_360_CHANNEL_ID -> PACKAGE_QIHOO_360_MARKET
            else -> {
                if (HBAppInfoUtil.isPackageExist(PACKAGE_HUAWEI_MARKET)) {
                    return PACKAGE_HUAWEI_MARKET
                }
                if (HBAppInfoUtil.isPackageExist(PACKAGE_VIVO_MARKET)) {
                    return PACKAGE_VIVO_MARKET
                }
                if (HBAppInfoUtil.isPackageExist(PACKAGE_OPPO_MARKET)) {
                    return PACKAGE_OPPO_MARKET
                }
                if (HBAppInfoUtil.isPackageExist(PACKAGE_MI_MARKET)) {
                    return PACKAGE_MI_MARKET
                }
                if (HBAppInfoUtil.isPackageExist(PACKAGE_QIHOO_360_MARKET)) {
                    return PACKAGE_QIHOO_360_MARKET
                }
                null
            }
        }
    }

    fun existsMarket(channelId: String): Boolean {
        val packageName = getMarketPackageName(channelId)
        // A mapped channel whose store is missing gives false, such as "004" without the Huawei
        // store. A fallback result has already been found installed.
        return packageName != null && HBAppInfoUtil.isPackageExist(packageName)
    }

    fun gotoMarket(context: Context, channelId: String, noMarketFoundText: String) {
        val packageName = getMarketPackageName(channelId)
        //防止指定的包不存在
        if (packageName != null && !HBAppInfoUtil.isPackageExist(packageName)) {
            Toast.makeText(context, noMarketFoundText, Toast.LENGTH_SHORT).show()
            return
        }
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.`package` = packageName
        // Needed when the context is not an Activity, because starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (HBAppInfoUtil.isIntentAvailable(intent)) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, noMarketFoundText, Toast.LENGTH_SHORT).show()
        }
    }
}
