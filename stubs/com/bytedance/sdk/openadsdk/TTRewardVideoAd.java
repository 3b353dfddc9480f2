// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import adstub.PlainAd;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The video shows, earns its reward, completes and is closed. */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener current = listener;
        final Dialog dialog = PlainAd.show(activity, "TT");
        // The reward is fixed here; Pangle reports the slot's own reward.
        PlainAd.post(current::onAdShow, () -> current.onRewardVerify(true, 60, "coins", 0, null),
                current::onVideoComplete, () -> {
                    dialog.dismiss();
                    current.onAdClose();
                });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
