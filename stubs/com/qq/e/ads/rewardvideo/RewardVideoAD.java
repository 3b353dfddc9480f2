// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import adstub.PlainAd;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlainAd.post(() -> {
            if (PlainAd.noFill(posId)) {
                listener.onError(new AdError(AdError.NO_FILL, "no fill"));
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** The video shows, is seen, earns its reward, completes and is closed. */
    public void showAD() {
        final Dialog dialog = PlainAd.show((Activity) context, "GDT");
        PlainAd.post(listener::onADShow, listener::onADExpose, listener::onReward, listener::onVideoComplete, () -> {
            dialog.dismiss();
            listener.onADClose();
        });
    }
}
