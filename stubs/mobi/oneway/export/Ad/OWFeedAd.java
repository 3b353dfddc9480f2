// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.Ad;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

import adstub.PlainAd;

public class OWFeedAd {
    private final String placementId;

    public OWFeedAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(final OWFeedAdListener listener) {
        PlainAd.post(() -> {
            if (PlainAd.noFill(placementId)) listener.onError(OnewaySdkError.NO_FILL, "no fill");
            else listener.onAdLoad(Collections.singletonList(new PlainFeedAd()));
        });
    }

    /** A feed ad with a title and no images; it is seen once its container shows it. */
    private static final class PlainFeedAd implements IFeedAd {
        @Override
        public String getIconImage() {
            return "";
        }

        @Override
        public List<String> getImages() {
            return Collections.emptyList();
        }

        @Override
        public String getTitle() {
            return "广告 · OneWay";
        }

        @Override
        public void handleAdEvent(ViewGroup container, final OWFeedAdEventListener listener) {
            PlainAd.post(() -> listener.onExposured(this));
        }
    }
}
