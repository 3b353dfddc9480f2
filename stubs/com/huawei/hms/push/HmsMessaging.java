// Stand-in for Huawei HMS Push, whose service can't run here: registration succeeds on Huawei and Honor devices.
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import pushstub.PushStub;

public class HmsMessaging {
    private final Context context;
    private boolean autoInitEnabled;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    /** With auto init on, the token goes to the app's messaging service. */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        if (enabled && PushStub.madeBy("huawei", "honor")) {
            Intent intent = new Intent(HmsMessageService.ACTION).setPackage(context.getPackageName());
            context.startService(intent.putExtra(HmsMessageService.EXTRA_TOKEN, PushStub.token(context, "hms")));
        }
    }

    public Task<Void> turnOnPush() {
        return new Task<>(PushStub.madeBy("huawei", "honor"));
    }
}
