package com.welvimex.guessmusic

import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.welvimex.guessmusic.modules.me.MeFragment
import com.welvimex.guessmusic.modules.music.CustomAlert
import com.welvimex.guessmusic.modules.music.CustomAlertType
import com.welvimex.guessmusic.modules.music.MusicFragment
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.EncryptUtil
import com.welvimex.guessmusic.request.LoginRequest
import com.welvimex.guessmusic.request.MusicRequestHelper
import com.welvimex.guessmusic.request.RequestManager
import com.welvimex.guessmusic.request.ResultData

import org.json.JSONObject

import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The base of the tests that run the whole app from its start, against the stand-in server, on a
 * phone-sized screen, with the events the app hands to Umeng recorded.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h800dp", shadows = [UmengEvents::class])
abstract class AppTest {
    /** Every clip and sound the app has played, in order. */
    val played = mutableListOf<DataSource>()

    @Before
    fun startAsANewProcess() {
        // The device decodes every clip and sound it is given: a second long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider {
            // Every data source given to a player is recorded, in the order it was set.
            played += it
            // Each clip is 1000 ms long with no preparation delay.
            ShadowMediaPlayer.MediaInfo(1000, 0)
        }
        // Clears animation callbacks that an earlier test left on the main looper's thread.
        AppHost.forgetAnimations()
    }

    @After
    fun endTheProcess() = AppHost.endAll()

    /** Taps [view] as a user does, once it takes taps. */
    fun click(view: View) {
        // The tap happens only once the view is shown, clickable and enabled, and it runs on the
        // main thread.
        AppHost.waitFor("${view.javaClass.simpleName} to take taps") { view.isShown && view.isClickable && view.isEnabled }
        AppHost.onMain { view.performClick() }
    }

    /** Logs in as a new WeChat user of the stand-in server, as WXEntryActivity stores its token. */
    fun loginAsNewUser() {
        // nanoTime gives each call a new user name, so every call logs in a fresh user. The
        // request runs synchronously on the test thread.
        val reply = RequestManager.retrofit.create(LoginRequest::class.java).weixinLogin("user${System.nanoTime()}:1").execute()
        // The reply's "data" field is encrypted. Decrypted, it holds the token.
        val data = JSONObject(EncryptUtil.decrypt(JSONObject(reply.body()!!.string()).getString("data")))
        AppHost.onMain { UserInfoManager.token = data.getString("token") }
    }

    /** Launches the app and waits until the splash is gone and the music tab holds its song. */
    fun launchToMusic(): MainActivity {
        val activity = AppHost.launch()
        AppHost.waitFor("the splash to end") { activity.findViewById<View>(R.id.splashAdContainer).visibility == View.GONE }
        // Waits for any answer option rather than an exact count.
        AppHost.waitFor("the song's answers") { activity.findViewById<RecyclerView>(R.id.answerRecyclerView).childCount > 0 }
        return activity
    }

    /** Launches the app and opens the Me tab. */
    fun openMe(): MainActivity {
        val activity = launchToMusic()
        click(activity.findViewById<View>(R.id.navigation_me))
        return activity
    }

    /**
     * first throws when no MusicFragment is attached.
     */
    fun MainActivity.musicFragment() = supportFragmentManager.fragments.first { it is MusicFragment } as MusicFragment

    /** A view of the Me tab (the music tab has a withdraw shortcut of the same id). */
    fun <T : View> MainActivity.me(id: Int): T =
        AppHost.onMain { supportFragmentManager.fragments.first { it is MeFragment }.requireView().findViewById<T>(id) }

    fun MainActivity.text(id: Int) = AppHost.onMain { findViewById<TextView>(id).text.toString() }

    fun Dialog.text(id: Int) = AppHost.onMain { findViewById<TextView>(id).text.toString() }

    /** Waits for a dialog of [type] and returns it. */
    fun <T : Dialog> dialog(type: Class<T>): T {
        AppHost.waitFor(type.simpleName) { type.isInstance(AppHost.showingDialog()) }
        // The cast throws if a different dialog has taken over since the wait.
        return type.cast(AppHost.showingDialog())!!
    }

    /** Waits for the reward dialog of [type] and returns it. */
    fun rewardDialog(type: CustomAlertType): CustomAlert {
        // CustomAlert serves several types, so the wait matches the type and not only the class.
        AppHost.waitFor("the $type dialog") { (AppHost.showingDialog() as? CustomAlert)?.type == type }
        return dialog(CustomAlert::class.java)
    }

    /** Taps the current song's right (or a wrong) answer on the music tab and returns the result dialog. */
    fun MainActivity.answer(right: Boolean): CustomAlert {
        val title = TestServer.rightTitle(AppHost.onMain { musicFragment().musicId })
        val list = findViewById<RecyclerView>(R.id.answerRecyclerView)
        val option = AppHost.onMain {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.musicNameTextView) }
                .first { (it.text == title) == right }
        }
        click(option)
        return rewardDialog(CustomAlertType.GUESS_MUSIC)
    }

    /** Sends one request through the app's helper on the main thread and waits until the server grants it. */
    fun granted(what: String, send: (BaseCallback) -> Unit) {
        // Set only on code 0. Any other code leaves it false, and waitFor then fails after ten
        // seconds.
        var granted = false
        AppHost.onMain {
            send(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    granted = resultData.code == 0
                }
            })
        }
        AppHost.waitFor(what) { granted }
    }

    /** Answers n songs right through the app's request layer, behind the screen. */
    fun answerRightBehindTheScreen(n: Int) {
        repeat(n) {
            var done = false
            AppHost.onMain {
                // Each round fetches the current song, then commits its right title. The next
                // round starts only after the commit's reply, so rounds never overlap.
                MusicRequestHelper.getCurrentMusicInfo(object : BaseCallback() {
                    override fun onResponseSucceed(resultData: ResultData) {
                        val id = (resultData.data as JSONObject).getJSONObject("music").getInt("id")
                        MusicRequestHelper.commitMusicAnswer(id, TestServer.rightTitle(id), 120, 15, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                done = true
                            }
                        })
                    }
                })
            }
            AppHost.waitFor("an answer on the server") { done }
        }
    }

    /** Takes every ad that earlier starts left in the pool, so that the next load asks the networks. */
    fun <T : HBBaseAd> takePooledAds(exists: () -> Boolean, load: (HBAdLoadListener<T>) -> Unit) = AppHost.onMain {
        val ignored = object : HBAdLoadListener<T> {
            override fun onSucceed(ad: T) {}
            override fun onFailed(message: String) {}
        }
        // Loads as long as exists() holds, so each load must take one ad out of the pool.
        while (exists()) load(ignored)
    }

    fun toast(): String? = AppHost.onMain { ShadowToast.getTextOfLatestToast() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Reading the property starts the server once, before any test of the class runs.
            TestServer.server
        }
    }
}
