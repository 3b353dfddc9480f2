// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.PlainAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, int ecpm) {
        super(context);
        this.listener = listener;
        this.boundData = new AdData(ecpm);
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Renders the ad into this view, which is then seen. */
    public void render() {
        PlainAd.post(() -> {
            addView(PlainAd.view(getContext(), "GDT"));
            listener.onRenderSuccess(this);
        }, () -> listener.onADExposure(this));
    }

    public void destroy() {
        removeAllViews();
    }

    public static final class AdData {
        private final int ecpm;

        AdData(int ecpm) {
            this.ecpm = ecpm;
        }

        public int getECPM() {
            return ecpm;
        }
    }
}
