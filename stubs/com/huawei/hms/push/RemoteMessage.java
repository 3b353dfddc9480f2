// Stand-in for Huawei HMS Push, whose service can't run here: registration succeeds on Huawei and Honor devices.
package com.huawei.hms.push;

public class RemoteMessage {
}
