// Stand-in for the WeChat OpenSDK: it only bridges to the WeChat app, which can't run here, so this plays
// WeChat's part plainly. Only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
