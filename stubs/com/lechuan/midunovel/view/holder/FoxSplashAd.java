// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import adstub.PlainAd;

public class FoxSplashAd {
    private final View view;
    private final FoxNativeSplashHolder.LoadSplashAdListener listener;

    FoxSplashAd(Context context, FoxNativeSplashHolder.LoadSplashAdListener listener) {
        this.view = PlainAd.view(context, "TuiYa");
        this.listener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    /** Starts the countdown of the shown splash: it is seen, then closed when the count ends. */
    public void setCountTtime(int seconds) {
        PlainAd.post(listener::onAdExposure, listener::onCloseClick);
    }

    public View getView() {
        return view;
    }
}
