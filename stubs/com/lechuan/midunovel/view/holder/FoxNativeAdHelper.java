// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.view.holder;

public final class FoxNativeAdHelper {
    public static FoxNativeSplashHolder getNativeSplashHolder() {
        return new FoxNativeSplashHolder();
    }
}
