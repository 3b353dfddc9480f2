package com.prinotec.cnadunion

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.widget.FrameLayout

import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener
import com.prinotec.cnadunion.adtype.banner.HBBannerAdManager
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnadunion.adtype.video.HBVideoAdListener
import com.prinotec.cnadunion.adtype.video.HBVideoAdManager
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnframework.HBApplication
import com.welvimex.guessmusic.TestServer

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.File
import java.io.IOException

/**
 * HBAdConfigManager state is global and outlives a test, so reset clears adEnable before each one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class AdLayerTest {
    private val application get() = HBApplication.application
    private val configFile get() = File(application.filesDir, "waterpal/ad_config.json")
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun reset() {
        // The bare read makes sure the test server exists before any init sends requests.
        TestServer.server
        HBAdConfigManager.adEnable = false
    }

    private fun init() = HBAdConfigManager.init(application, "20", "004", "1.0.1", false)

    /** The ":work" process applies the cached config only, with no remote fetch. */
    private fun initFromCache(vararg placements: String) {
        // Reporting this process under the ":work" name makes init take the cache-only path with
        // no remote fetch.
        val info = ActivityManager.RunningAppProcessInfo(application.packageName + ":work", Process.myPid(), null)
        shadowOf(application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
        // The cache file is written before init, since that path reads it during init.
        configFile.parentFile!!.mkdirs()
        configFile.writeText("""{"enable":1,"ad_placement_map":{${placements.joinToString(",")}},
            "ad_vendor":{"toutiao":{"app_id":"t"},"tengxun":{"app_id":"q"},"oneway":{"app_id":"o"},"tuiya":{"app_id":"y"}}}""")
        init()
    }

    /**
     * Builds one ad_placement_map entry; type is the numeric ad type, e.g. 5 for the splash
     * placements and 6 for reward video in the tests below.
     */
    private fun placement(name: String, type: Int, vararg ads: String) =
        """"$name":{"ad_placement_id":1,"ad_placement_type":$type,"ad_list":[${ads.joinToString(",")}]}"""

    /**
     * Defaults give an 1800-second lifetime and no request interval; status 1 turns the ad off and
     * an empty id gets no fill.
     */
    private fun ad(vendor: Int, id: String, expire: Int = 1800, interval: Int = 0, status: Int = 0) =
        """{"ad_id":"$id","ad_weight":1,"ad_vendor_type":$vendor,"ad_expire_time":$expire,"ad_request_interval":$interval,"status":$status}"""

    /**
     * The first onFailed fails the test; otherwise it waits until onSucceed has set loaded.
     */
    private fun <T : HBBaseAd> load(start: (HBAdLoadListener<T>) -> Unit): T {
        var loaded: T? = null
        start(object : HBAdLoadListener<T> {
            override fun onSucceed(ad: T) {
                loaded = ad
            }

            override fun onFailed(message: String) = throw AssertionError(message)
        })
        TestServer.awaitMain { loaded != null }
        return loaded!!
    }

    /** Records the callbacks of every ad type in order. */
    class Events : HBSplashAdListener, HBBannerAdListener, HBExpressAdListener, HBInterstitialAdListener,
        HBRewardVideoAdListener, HBVideoAdListener {
        val names = mutableListOf<String>()
        override fun onAdViewed() { names += "viewed" }
        override fun onAdClicked() { names += "clicked" }
        override fun onAdClosed() { names += "closed" }
        override fun onAdClose() { names += "closed" }
        override fun onAdFailed(message: String) { names += "failed" }
        override fun onRewardVerify() { names += "reward" }
        override fun onVideoComplete() { names += "complete" }
        override fun onAdDismissed(dismissedType: HBSplashAdListener.DismissedType, message: String) { names += "dismissed" }
    }

    /**
     * Waits for at least as many callbacks as expected, then demands the exact list, so extra or
     * reordered callbacks fail.
     */
    private fun Events.await(vararg expected: String) {
        TestServer.awaitMain { names.size >= expected.size }
        assertEquals(expected.toList(), names)
    }

    @Test
    fun initFetchesTheConfigCachesItAndTellsListenersOnce() {
        var enabled = 0
        val listener = object : AdStatusListener {
            override fun onAdEnabled() {
                enabled++
            }
        }
        HBAdConfigManager.adStatusListeners.add(listener)
        init()
        // Waits for both the flag and a non-empty cache file, since enabling and writing may
        // finish at different times.
        TestServer.awaitMain { HBAdConfigManager.adEnable && configFile.exists() && configFile.length() > 0 }
        assertEquals(1, enabled)
        assertTrue(HBSplashAdManager.isAdPlacementEnable("splash_huawei"))
        assertTrue(HBRewardVideoAdManager.isAdPlacementEnable("reward_video_huawei"))
        assertTrue(HBInterstitialAdManager.isAdPlacementEnable("back_to_launcher"))

        // The config screen shows the cached config, as the service sent it.
        val cached = HBAdConfigManager.getDownloadConfigString(application)!!
        assertTrue(cached.contains("music_bottom_express_huawei"))

        // A second init must not call onAdEnabled again; waiting until no calls are running lets
        // any second fetch finish first.
        init()
        TestServer.awaitMain { (RequestManager.retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
        assertEquals(1, enabled)
        HBAdConfigManager.adStatusListeners.remove(listener)
    }

    @Test
    fun theCachedConfigEnablesPlacementsAndOnlyTheirOwnType() {
        // all_off has its only ad at status 1, so it is off for every type.
        initFromCache(placement("cached_splash", 5, ad(1, "s")), placement("all_off", 1, ad(1, "e", status = 1)))
        assertTrue(HBSplashAdManager.isAdPlacementEnable("cached_splash"))
        assertFalse(HBExpressAdManager.isAdPlacementEnable("cached_splash"))
        assertFalse(HBExpressAdManager.isAdPlacementEnable("all_off"))
        // Clearing adEnable turns off even a placement in the cached config.
        HBAdConfigManager.adEnable = false
        assertFalse(HBSplashAdManager.isAdPlacementEnable("cached_splash"))
    }

    @Test
    fun eachAdTypeLoadsAndShows() {
        initFromCache(
            placement("s", 5, ad(1, "1")), placement("b", 2, ad(1, "2")), placement("e", 1, ad(1, "3")),
            placement("i", 3, ad(1, "4")), placement("r", 6, ad(1, "5")), placement("v", 4, ad(1, "6"))
        )
        val container = FrameLayout(activity)
        // Splash ends with "dismissed" and leaves exactly one view in its container.
        Events().apply { load { HBSplashAdManager.loadAd(activity, "s", it) }.show(container, this) }.await("viewed", "dismissed")
        assertEquals(1, container.childCount)
        Events().apply { load { HBBannerAdManager.loadAd(activity, "b", it, null) }.show(FrameLayout(activity), this, activity) }.await("viewed")
        Events().apply { load { HBExpressAdManager.loadAd(activity, "e", it, null) }.show(FrameLayout(activity), this) }.await("viewed")
        Events().apply { load { HBInterstitialAdManager.loadAd(activity, "i", it) }.show(this, activity) }.await("viewed", "closed")
        Events().apply { load { HBRewardVideoAdManager.loadAd(activity, "r", it) }.show(this, activity) }
            .await("viewed", "reward", "complete", "closed")
        Events().apply { load { HBVideoAdManager.loadAd(activity, "v", it) }.show(this, activity) }.await("viewed", "complete", "closed")
    }

    @Test
    fun aVendorWithoutFillFallsBackToTheNext() {
        // The first entry's empty id gets no fill, so the second vendor's ad is returned.
        initFromCache(placement("e", 1, ad(1, ""), ad(3, "ow")))
        val ad = load { HBExpressAdManager.loadAd(activity, "e", it, null) }
        assertEquals("HBOneWayExpressAd", ad.javaClass.simpleName)
    }

    @Test
    fun preloadFillsThePoolUntilTheAdExpires() {
        initFromCache(placement("i", 3, ad(1, "i", expire = 1)))
        HBInterstitialAdManager.preloadAd(activity, "i")
        TestServer.awaitMain { HBInterstitialAdManager.existValidAd("i") }
        // Sleeping past the 1-second ad_expire_time makes the pooled ad invalid.
        Thread.sleep(1100)
        assertFalse(HBInterstitialAdManager.existValidAd("i"))

        // A preload that fails leaves a load started meanwhile to its own ad.
        initFromCache(placement("p", 3, ad(1, "")))
        // The failed preload and the later load share placement p; the load must still get its own
        // ad after the config is swapped.
        HBInterstitialAdManager.preloadAd(activity, "p")
        initFromCache(placement("p", 3, ad(1, "p")))
        load<HBInterstitialAd> { HBInterstitialAdManager.loadAd(activity, "p", it) }
    }

    @Test
    fun aVendorShownWithinItsIntervalIsTriedLast() {
        initFromCache(placement("limited", 6, ad(1, "tt", interval = 60), ad(2, "qq")))
        // This puts the vendor 1 entry inside its 60-second interval, so the vendor 2 entry is
        // loaded first.
        HBTTAdHelper.setLastShowAdTime("limited")
        assertEquals("HBQQRewardVideoAd", load { HBRewardVideoAdManager.loadAd(activity, "limited", it) }.javaClass.simpleName)

        // When the last unlimited vendor has no fill, the held-back one is still tried.
        initFromCache(placement("limited", 6, ad(1, "tt", interval = 60), ad(2, "")))
        assertEquals("HBTTRewardVideoAd", load { HBRewardVideoAdManager.loadAd(activity, "limited", it) }.javaClass.simpleName)
    }

    @Test
    fun aGetRequestCarriesTheCommonFieldsAheadOfItsOwnOnce() {
        var sent: HttpUrl? = null
        // addInterceptor appends after the copied client's own interceptors, so the recorded URL
        // already has the common fields; throwing stops the call before it reaches the network.
        val client = (RequestManager.retrofit.callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain -> chain.request().url.also { sent = it }.let { throw IOException("sent") } }.build()
        runCatching { client.newCall(Request.Builder().url("${TestServer.server.baseUrl}/x?a=1").build()).execute() }
        // Common fields come first in this order, and "a" appears once, after them.
        assertEquals(listOf("app_id", "device_id", "imei", "imei_device_id", "channel_id", "version", "os", "a"),
            (0 until sent!!.querySize).map { sent!!.queryParameterName(it) })
    }
}
