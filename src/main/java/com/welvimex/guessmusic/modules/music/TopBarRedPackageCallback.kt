/*
 * Handles the server's reply to a top-bar red-package fetch. On success it updates the cached cash
 * and coin totals, shows a red-package reward dialog and reloads the top packages.
 */
package com.welvimex.guessmusic.modules.music

import android.widget.Toast
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import org.json.JSONObject

class TopBarRedPackageCallback(val adapter: MusicFragment.RedPackageAdapter) : BaseCallback() {
    override fun onResponseSucceed(resultData: ResultData) {
        // On a nonzero code only a toast is shown, and the package list is not reloaded.
        if (resultData.code != 0) {
            Toast.makeText(adapter.fragment.activity, resultData.msg, Toast.LENGTH_SHORT).show()
            return
        }
        val jsonObject = resultData.data as JSONObject

        val rewardType = jsonObject.optInt("rewardType")
        val reward = jsonObject.optString("reward")
        val multiple = jsonObject.optString("multiple")
        UserInfoManager.userInfo.totalCash = jsonObject.optString("userTotalCash")
        UserInfoManager.userInfo.totalCoins = jsonObject.optInt("userTotalCoins")
        // The two zeros fill the positions that carry isRight and the target offset in the
        // guess-result dialog.
        val customAlert = CustomAlert(adapter.fragment.activity, CustomAlertType.GET_RED_PACKAGE, rewardType, reward, 0, 0, multiple)
        adapter.fragment.activity.showDialog(customAlert)
        adapter.fragment.refreshTopTenPackage()
    }
}
