// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.view.holder;

import com.lechuan.midunovel.view.FoxSDK;

import adstub.PlainAd;

public class FoxNativeSplashHolder {
    /** Any slot fills once the SDK is initialised; the ad reports to the same listener once shown. */
    public void loadSplashAd(int slotId, final LoadSplashAdListener listener) {
        PlainAd.post(() -> {
            if (FoxSDK.getApplication() == null || !PlainAd.fill) {
                listener.onFailedToReceiveAd();
                return;
            }
            listener.onReceiveAd();
            listener.splashAdSuccess(new FoxSplashAd(FoxSDK.getApplication(), listener));
        });
    }

    public interface LoadSplashAdListener {
        void onReceiveAd();

        void onLoadFailed();

        void onAdActivityClose(String data);

        void onAdExposure();

        void onAdClick();

        void onError(String errorBody);

        void onTimeOut();

        void onCloseClick();

        void onFailedToReceiveAd();

        void splashAdSuccess(FoxSplashAd foxSplashAd);
    }
}
