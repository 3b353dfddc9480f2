// Stand-in for the WeChat OpenSDK: it only bridges to the WeChat app, which can't run here, so this plays
// WeChat's part plainly. Only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;
}
