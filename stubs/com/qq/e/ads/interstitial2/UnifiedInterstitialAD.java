// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import adstub.PlainAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * These video settings are ignored here; GDT applies them to video ads.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        PlainAd.post(() -> {
            if (PlainAd.noFill(posId)) listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
            else listener.onADReceive();
        });
    }

    /** Opens over the activity, is seen, then closed. */
    public void show() {
        final Dialog dialog = PlainAd.show(activity, "GDT");
        PlainAd.post(listener::onADOpened, listener::onADExposure, () -> {
            dialog.dismiss();
            listener.onADClosed();
        });
    }

    public void destroy() {
    }
}
