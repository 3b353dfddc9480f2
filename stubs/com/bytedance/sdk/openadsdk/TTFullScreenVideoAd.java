// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import adstub.PlainAd;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The video shows, completes and is closed. */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener current = listener;
        final Dialog dialog = PlainAd.show(activity, "TT");
        PlainAd.post(current::onAdShow, current::onVideoComplete, () -> {
            dialog.dismiss();
            current.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
