// Stand-in for Heytap (OPPO) Push, whose service can't run here: registration succeeds on OPPO-family devices.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import pushstub.PushStub;

public final class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    /** OPPO and its sister brands. */
    public static boolean isSupportPush() {
        return PushStub.madeBy("oppo", "realme", "oneplus");
    }

    public static void register(final Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        PushStub.post(() -> {
            if (isSupportPush()) callback.onRegister(0, PushStub.token(context, "heytap"));
            else callback.onRegister(-1, null);
        });
    }
}
