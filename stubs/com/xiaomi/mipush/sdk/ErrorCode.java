// Stand-in for Xiaomi MiPush, whose service can't run here: registration succeeds on Xiaomi devices.
package com.xiaomi.mipush.sdk;

public final class ErrorCode {
    public static final int SUCCESS = 0;
}
