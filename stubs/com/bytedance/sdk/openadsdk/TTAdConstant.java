// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 2;
}
