// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.feed;

import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;

public interface IFeedAd {
    String getIconImage();

    List<String> getImages();

    String getTitle();

    void handleAdEvent(ViewGroup container, OWFeedAdEventListener listener);
}
