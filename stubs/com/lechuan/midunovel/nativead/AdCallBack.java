// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.nativead;

public interface AdCallBack {
    void onActivityShow();

    void onPrizeShow();

    void onPrizeClose();

    void onRewardShow();

    void onRewardClose();

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onActivityClose();
}
