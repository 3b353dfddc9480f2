// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
// A load answers once, posted on the main looper: an ad, or no fill for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.PlainAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private static final int NO_FILL = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Only onError or onSplashAdLoad fires here, never onTimeout, which Pangle calls when a splash
     * load runs too long.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener) {
        PlainAd.post(() -> {
            if (PlainAd.noFill(adSlot.codeId)) listener.onError(NO_FILL, "no fill");
            else listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        PlainAd.post(() -> {
            if (PlainAd.noFill(adSlot.codeId)) {
                listener.onError(NO_FILL, "no fill");
            } else {
                List<TTNativeExpressAd> ads = new ArrayList<>(Collections.singletonList(new TTNativeExpressAd(context)));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        PlainAd.post(() -> {
            if (PlainAd.noFill(adSlot.codeId)) {
                listener.onError(NO_FILL, "no fill");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        PlainAd.post(() -> {
            if (PlainAd.noFill(adSlot.codeId)) {
                listener.onError(NO_FILL, "no fill");
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
