// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.app.Dialog;

import adstub.PlainAd;

public class Ad {
    private final String slotId;
    private Activity activity;
    private AdCallBack callBack;

    public Ad(String appId, String slotId) {
        this.slotId = slotId;
    }

    public void init(Activity activity, Object options, int type, AdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void loadAd(Activity activity, boolean preload) {
        final AdCallBack current = callBack;
        PlainAd.post(() -> {
            if (PlainAd.noFill(slotId)) current.onFailedToReceiveAd();
            else current.onReceiveAd();
        });
    }

    /** Opens over the activity, then is closed. */
    public void show() {
        final AdCallBack current = callBack;
        final Dialog dialog = PlainAd.show(activity, "TuiYa");
        PlainAd.post(current::onActivityShow, () -> {
            dialog.dismiss();
            current.onActivityClose();
        });
    }

    public void destroy() {
    }
}
