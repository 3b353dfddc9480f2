// Stand-in for Xiaomi MiPush, whose service can't run here: registration succeeds on Xiaomi devices.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import pushstub.PushStub;

public final class MiPushClient {
    /** On a Xiaomi device the register result reaches the app's receiver as a broadcast. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (!PushStub.madeBy("xiaomi")) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(PushMessageReceiver.EXTRA_REGISTER_ID, PushStub.token(context, "mipush")));
    }
}
