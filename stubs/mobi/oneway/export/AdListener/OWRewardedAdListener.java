// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWRewardedAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClose(String tag, OnewayAdCloseType closeType);

    void onAdClick(String tag);

    void onAdFinish(String tag, OnewayAdCloseType closeType, String sessionId);

    void onSdkError(OnewaySdkError error, String message);
}
