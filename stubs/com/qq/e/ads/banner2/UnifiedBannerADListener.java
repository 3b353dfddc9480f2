// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
