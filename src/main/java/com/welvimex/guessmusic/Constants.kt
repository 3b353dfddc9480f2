/*
 * Supplies per-channel identifiers used when analytics and ads are set up, plus the ad placement
 * names used across screens. Every value is a computed getter, so it is worked out again on each
 * read rather than fixed when the object loads. The identifier getters branch on the build-time
 * BuildConfig.CHANNEL_NAME. The placement getters branch on RequestManager.channelId at run time,
 * so the two groups can follow different channel sources.
 */
package com.welvimex.guessmusic

import com.welvimex.guessmusic.request.RequestManager

object Constants {
    // 广告id
    val adId: String
        get() = if (BuildConfig.CHANNEL_NAME == "toutiao") {
            ""
        } else {
            "20"
        }

    // 友盟id
    val youmengId: String
        get() = if (BuildConfig.CHANNEL_NAME == "toutiao") {
            ""
        } else {
            "YOUR_UMENG_APP_KEY"
        }

    val appId: String
        get() = if (BuildConfig.CHANNEL_NAME == "toutiao") {
            ""
        } else {
            "5"
        }

    val wxAppId: String
        get() = if (BuildConfig.CHANNEL_NAME == "toutiao") {
            ""
        } else {
            "YOUR_WECHAT_APP_ID"
        }

    val tuiyaId: Int
        get() = if (BuildConfig.CHANNEL_NAME == "toutiao") {
            0
        } else {
            0
        }

    /**
     * The stored key text reads AGREED while the constant name reads AGREE, so lookups must go
     * through this constant rather than a retyped string.
     */
    const val MMKV_HAS_AGREE_POLICY = "MMKV_HAS_AGREED_POLICY"

    val adPlacementBackToLaunchInterstitial: String
        get() = "back_to_launcher"

    // get_reward 页获取奖励激励视频
    val adPlacementGetRewardExpress: String
        get() {
            // Maps the run-time channel id to a placement name by suffix: for example "001" gives
            // get_reward_express_oppo. Any id not listed, including an unexpected one, falls
            // through to the vivo name. The other placement getters below use the same three-id
            // mapping.
            return when (RequestManager.channelId) {
                "006" -> "get_reward_express_toutiao"
                "001" -> "get_reward_express_oppo"
                "004" -> "get_reward_express_huawei"
                else -> "get_reward_express_vivo"
            }
        }

    // music页面底部banner
    val adPlacementMusicBottomExpress: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "music_bottom_express_toutiao"
                "001" -> "music_bottom_express_oppo"
                "004" -> "music_bottom_express_huawei"
                else -> "music_bottom_express_vivo"
            }
        }

    // 闪屏
    val adPlacementSplash: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "splash_toutiao"
                "001" -> "splash_oppo"
                "004" -> "splash_huawei"

                else -> "splash_vivo"
            }
        }

    // 我的页面底部banner
    val adPlacementMeBottomExpress: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "me_bottom_express_toutiao"
                "001" -> "me_bottom_express_oppo"
                "004" -> "me_bottom_express_huawei"
                else -> "me_bottom_express_vivo"
            }
        }

    // 插屏广告
    val adPlacementInterstitial: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "interstitial_toutiao"
                "001" -> "interstitial_oppo"
                "004" -> "interstitial_huawei"
                else -> "interstitial_vivo"
            }
        }

    // 激励视频
    val adPlacementRewardVideo: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "reward_video_toutiao"
                "001" -> "reward_video_oppo"
                "004" -> "reward_video_huawei"
                else -> "reward_video_vivo"
            }
        }

    // job页面底部banner广告
    val adPlacementJobBottomExpress: String
        get() {
            return when (RequestManager.channelId) {
                "006" -> "job_bottom_express_toutiao"
                "001" -> "job_bottom_express_oppo"
                "004" -> "job_bottom_express_huawei"
                else -> "job_bottom_express_vivo"
            }
        }
}
