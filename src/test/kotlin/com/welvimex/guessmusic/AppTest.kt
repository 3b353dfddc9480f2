package com.welvimex.guessmusic

import android.view.View

import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The base of the tests that run the whole app from its start, against the stand-in server, on a
 * phone-sized screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h800dp")
abstract class AppTest {
    @Before
    fun startAsANewProcess() {
        // The device decodes every clip and sound it is given: a second long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Robolectric resets its clock for each test but not the animation handler of the main
        // looper's own thread, whose frame request of the last test would then never come due.
        AppHost.onMain {
            (Class.forName("android.animation.AnimationHandler").getField("sAnimatorHandler").get(null) as ThreadLocal<*>).remove()
        }
    }

    fun click(view: View) = AppHost.onMain { view.performClick() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.server
        }
    }
}
