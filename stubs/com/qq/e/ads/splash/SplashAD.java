// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.PlainAd;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Fetches the splash and shows it in the container: loaded, presented, seen, then dismissed. */
    public void fetchAndShowIn(final ViewGroup container) {
        if (PlainAd.noFill(posId)) {
            PlainAd.post(() -> listener.onNoAD(new AdError(AdError.NO_FILL, "no fill")));
            return;
        }
        PlainAd.post(() -> listener.onADLoaded(System.currentTimeMillis() + 1800_000L), () -> {
            container.removeAllViews();
            container.addView(PlainAd.view(context, "GDT"));
            listener.onADPresent();
        }, listener::onADExposure, listener::onADDismissed);
    }
}
