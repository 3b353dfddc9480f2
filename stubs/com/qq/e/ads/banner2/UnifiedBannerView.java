// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.PlainAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Loads the banner into this view: received, then seen. */
    public void loadAD() {
        final UnifiedBannerADListener current = listener;
        if (PlainAd.noFill(posId)) {
            PlainAd.post(() -> current.onNoAD(new AdError(AdError.NO_FILL, "no fill")));
            return;
        }
        PlainAd.post(() -> {
            addView(PlainAd.view(getContext(), "GDT"));
            current.onADReceive();
        }, current::onADExposure);
    }

    public void destroy() {
        removeAllViews();
    }
}
