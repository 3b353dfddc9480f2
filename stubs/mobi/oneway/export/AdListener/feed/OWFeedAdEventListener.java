// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.AdListener.feed;

import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdEventListener {
    void onExposured(IFeedAd feedAd);

    void onClicked(IFeedAd feedAd);
}
