// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import adstub.PlainAd;

public class TTNativeExpressAd {
    private final View expressView;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        expressView = PlainAd.view(context, "TT");
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is dropped here, so no dislike choice ever reaches it, unlike Pangle, which
     * reports the user's choice.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Renders the view; an in-feed ad is shown as soon as its view is, an interstitial on showInteractionExpressAd. */
    public void render() {
        final ExpressAdInteractionListener current = listener;
        PlainAd.post(() -> current.onRenderSuccess(expressView, 0f, 0f));
        if (!(current instanceof AdInteractionListener)) {
            PlainAd.post(() -> current.onAdShow(expressView, 1));
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        final AdInteractionListener current = (AdInteractionListener) listener;
        final Dialog dialog = PlainAd.show(activity, "TT");
        PlainAd.post(() -> current.onAdShow(expressView, 2), () -> {
            dialog.dismiss();
            current.onAdDismiss();
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
