// Stand-in for vivo Push, whose service can't run here: registration succeeds on vivo devices.
package com.vivo.push;

import android.content.Context;

import pushstub.PushStub;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public boolean isSupport() {
        return PushStub.madeBy("vivo");
    }

    public void initialize() {
    }

    /** State 0: push is on, and the install's regId can be read. */
    public void turnOnPush(final IPushActionListener listener) {
        PushStub.post(() -> listener.onStateChanged(isSupport() ? 0 : 101));
    }

    public String getRegId() {
        return isSupport() ? PushStub.token(context, "vivo") : null;
    }
}
