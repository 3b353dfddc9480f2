// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.app.Dialog;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

import adstub.PlainAd;

public class OWRewardedAd {
    private final String placementId;
    private final OWRewardedAdListener listener;
    private boolean ready;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.post(() -> {
            if (PlainAd.noFill(placementId)) {
                listener.onSdkError(OnewaySdkError.NO_FILL, "no fill");
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The video shows, plays to its end and is closed. */
    public void show(Activity activity) {
        ready = false;
        final Dialog dialog = PlainAd.show(activity, "OneWay");
        PlainAd.post(() -> listener.onAdShow(placementId),
                () -> listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "session"), () -> {
                    dialog.dismiss();
                    listener.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
                });
    }

    public void destory() {
        ready = false;
    }
}
