// Stand-in for the WeChat OpenSDK: it only bridges to the WeChat app, which can't run here, so this plays
// WeChat's part plainly. Only the members the app calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public final WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
