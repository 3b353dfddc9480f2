// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
