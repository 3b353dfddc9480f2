// Stand-in for Xiaomi MiPush, whose service can't run here: registration succeeds on Xiaomi devices.
// MiPush answers the app's receiver, declared for com.xiaomi.mipush.RECEIVE_MESSAGE, with a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_REGISTER_ID = "register_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REGISTER_ID)) {
            MiPushCommandMessage message = new MiPushCommandMessage("register",
                    Collections.singletonList(intent.getStringExtra(EXTRA_REGISTER_ID)), ErrorCode.SUCCESS);
            onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
