// Shared by the push SDK stand-ins (HMS, vivo, MiPush, Heytap), whose services can't run here: the
// maker check each SDK makes, the token each makes for the install, and main-looper posting.
package pushstub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

public final class PushStub {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PushStub() {
    }

    /** Whether this device's maker is one of the given ones. */
    public static boolean madeBy(String... makers) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String maker : makers) {
            if (manufacturer.contains(maker)) {
                return true;
            }
        }
        return false;
    }

    /** The vendor's token for this install: made once, then kept. */
    public static String token(Context context, String vendor) {
        SharedPreferences preferences = context.getSharedPreferences("push_stub", Context.MODE_PRIVATE);
        String token = preferences.getString(vendor, null);
        if (token == null) {
            token = vendor + "-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(vendor, token).apply();
        }
        return token;
    }

    public static void post(Runnable step) {
        MAIN.post(step);
    }
}
