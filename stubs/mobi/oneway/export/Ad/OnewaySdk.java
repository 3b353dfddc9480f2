// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.Ad;

import android.content.Context;

public final class OnewaySdk {
    public static void configure(Context context, String appId) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
