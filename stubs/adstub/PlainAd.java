// Shared by the ad SDK stand-ins (TT, GDT, OneWay, TuiYa), which can't run here: the plain ad they
// show and the main-looper posting of their callbacks.
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class PlainAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Set only by a test's own call: whether the networks have an ad, and how long each answer takes. */
    public static boolean fill = true;
    public static long answerMillis = 0;

    private PlainAd() {
    }

    /** A plain placeholder that shows where the ad would: the vendor's name on a solid colour. */
    public static View view(Context context, String vendor) {
        TextView view = new TextView(context);
        view.setText("广告 · " + vendor);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        view.setMinHeight(120);
        return view;
    }

    /** Posts each step as its own message on the main looper, in order. */
    public static void post(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.postDelayed(step, answerMillis);
        }
    }

    /** A full-screen ad (interstitial, video): the placeholder in a dialog over the activity. */
    public static Dialog show(Activity activity, String vendor) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, vendor));
        dialog.show();
        return dialog;
    }

    public static boolean noFill(String codeId) {
        return !fill || codeId == null || codeId.isEmpty();
    }
}
