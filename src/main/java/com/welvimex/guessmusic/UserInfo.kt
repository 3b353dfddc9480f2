/*
 * Holds a user's profile as Gson parses it from JSON and passes it between Android components as a
 * Parcelable. Coins and cash live in private fields. They are exposed through properties whose
 * setters post EventBus change events.
 */
package com.welvimex.guessmusic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welvimex.guessmusic.common.UserCashChangedEvent
import com.welvimex.guessmusic.common.UserCoinsChangedEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("nickname")
    var nickName: String = "",
    @SerializedName("invitation_code")
    val invitationCode: String = "",
    @SerializedName("userTotalCoins")
    private var userTotalCoins: Int = 0,
    @SerializedName("coinsToMoneyExchangeRate")
    val coinsToMoneyExchangeRate: Int = 0,
    @SerializedName("userTotalCash")
    private var userTotalCash: String = "0",
    @SerializedName("title1")
    var title1: String = "0",
    @SerializedName("title2")
    var title2: String = "0",
    @SerializedName("description1")
    var description1: String = "0",
    @SerializedName("description2")
    var description2: String = "0"
) : Parcelable {
    /**
     * Each write through this property stores the value and then posts UserCoinsChangedEvent. The
     * constructor and Gson fill userTotalCoins directly, so they post nothing.
     */
    var totalCoins: Int
        get() = userTotalCoins
        set(value) {
            userTotalCoins = value
            EventBus.getDefault().post(UserCoinsChangedEvent())
        }

    /**
     * Works like totalCoins but posts UserCashChangedEvent; cash is kept as a String.
     */
    var totalCash: String
        get() = userTotalCash
        set(value) {
            userTotalCash = value
            EventBus.getDefault().post(UserCashChangedEvent())
        }
}
