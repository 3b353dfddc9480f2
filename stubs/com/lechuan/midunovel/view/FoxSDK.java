// Stand-in for the TuiYa (lechuan Fox) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.lechuan.midunovel.view;

import android.app.Application;

public final class FoxSDK {
    private static Application application;

    public static void init(Application application) {
        FoxSDK.application = application;
    }

    public static Application getApplication() {
        return application;
    }
}
