// Stand-in for Heytap (OPPO) Push, whose service can't run here: registration succeeds on OPPO-family devices.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onGetNotificationStatus(int responseCode, int status);

    void onGetPushStatus(int responseCode, int status);

    void onRegister(int responseCode, String registerID);

    void onSetPushTime(int responseCode, String pushTime);

    void onUnRegister(int responseCode);
}
