// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.PlainAd;

public class TTSplashAd {
    private final View splashView;

    TTSplashAd(Context context) {
        splashView = PlainAd.view(context, "TT");
    }

    public View getSplashView() {
        return splashView;
    }

    /** The splash shows, then its time runs out. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        // Fires on setting; Pangle waits until the splash shows.
        PlainAd.post(() -> listener.onAdShow(splashView, 1), listener::onAdTimeOver);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
