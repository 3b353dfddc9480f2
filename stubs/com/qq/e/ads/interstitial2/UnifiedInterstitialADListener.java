// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError adError);

    void onADExposure();

    void onADOpened();

    void onVideoCached();

    void onADLeftApplication();

    void onADClicked();

    void onADClosed();

    void onADReceive();
}
