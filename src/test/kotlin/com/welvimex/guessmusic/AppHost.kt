package com.welvimex.guessmusic

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.prinotec.cnadunion.HBAdConfigManager

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The host's part for the app under Robolectric's INSTRUMENTATION_TEST looper mode, where the main
 * looper has its own thread (CrashGuard's nested loop runs there as on a phone): starting the app's
 * activities as a launcher would, running code on the main thread, and reading the screen.
 */
object AppHost {
    /**
     * Runs [block] on the main thread and returns its result. While it waits, the app's clock moves
     * on a frame at a time, as a phone's would: a frame that is due may hold the queue.
     */
    fun <T> onMain(block: () -> T): T {
        // On the main thread already, posting and then waiting would never return, so the block
        // runs directly.
        if (Looper.myLooper() == Looper.getMainLooper()) return block()
        var result: Result<T>? = null
        val done = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            // runCatching carries an exception thrown on the main thread back to the caller, where
            // getOrThrow rethrows it.
            result = runCatching(block)
            done.countDown()
        }
        val deadline = System.currentTimeMillis() + 30_000
        // Waits 20 ms of real time at a time, moving the app's clock 16 ms (about one frame at 60
        // Hz) between waits. It gives up after 30 s of real time.
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            check(System.currentTimeMillis() < deadline) { "the main thread did not answer" }
            pass(16)
        }
        return result!!.getOrThrow()
    }

    /**
     * Waits until [condition] holds on the main thread, ten seconds at most, while the app's clock
     * moves on as a phone's would (Robolectric's clock only moves when told).
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Each round checks on the main thread, then moves the app's clock 50 ms and sleeps 10 ms
        // of real time. The deadline is real time, not the app's clock.
        while (!onMain(condition)) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            pass(50)
            Thread.sleep(10)
        }
    }

    /** Lets [millis] of the app's time pass, running what falls due. */
    fun pass(millis: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(millis))

    /**
     * Controllers of every activity started through this object, in start order.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /** Starts [type] with [intent] through its whole start, as the system would. */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        onMain { Robolectric.buildActivity(type, intent).setup().also { started += it }.get() }

    /** Ends the activities a test started, as the end of the app's process would: animations first. */
    fun endAll() = onMain {
        forgetAnimations()
        leaveApp()
        // The newest activity is destroyed first, and activities already destroyed are skipped.
        started.asReversed().forEach { if (!it.get().isDestroyed) it.destroy() }
        started.clear()
    }

    /**
     * Robolectric resets its clock for each test but not the animation handler of the main
     * looper's own thread, whose frame request of the last test would then never come due.
     */
    fun forgetAnimations() = onMain {
        val type = Class.forName("android.animation.AnimationHandler")
        val handler = type.getField("sAnimatorHandler").get(null) as ThreadLocal<*>
        // Clears the pending frame callbacks, then drops the thread-local so the next animation
        // makes a new handler. The reflected names must match the framework's AnimationHandler.
        handler.get()?.let { (type.getDeclaredField("mAnimationCallbacks").apply { isAccessible = true }.get(it) as MutableList<*>).clear() }
        handler.remove()
    }

    /** Launches the app as a launcher does: its MAIN/LAUNCHER activity, then the screen it opens. */
    fun launch(): MainActivity {
        // The ad config the app fetches at its start has arrived, as it has on a phone by the time
        // a user taps the icon again: every start then takes the same path.
        waitFor("the ad config") { HBAdConfigManager.adEnable }
        val application = RuntimeEnvironment.getApplication()
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        // The launcher activity's class comes from the package's launch intent rather than being
        // named here.
        val splash = start(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher)
        // The splash has not started MainActivity itself. Its recorded intent is started here.
        val next = onMain { shadowOf(splash).nextStartedActivity }
        return start(MainActivity::class.java, next).also {
            // The system ends the finished splash once the next screen shows.
            onMain { started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() } }
        }
    }

    /** The user leaves the app, e.g. with the home key: its screens stop. */
    fun leaveApp() = onMain {
        // Only resumed screens are paused and stopped. Screens that are already stopped are left
        // alone.
        started.filter { (it.get() as LifecycleOwner).lifecycle.currentState == Lifecycle.State.RESUMED }.forEach { it.pause().stop() }
    }

    /** The user comes back to the app's stopped screens, which restart. */
    fun returnToApp() = onMain {
        // A stopped activity is in CREATED. Finishing ones are not brought back.
        started.filter { !it.get().isFinishing && (it.get() as LifecycleOwner).lifecycle.currentState == Lifecycle.State.CREATED }
            .forEach { it.restart().resume() }
    }

    /** The system recreates [activity] from its saved state, e.g. after a configuration change. */
    fun <T : Activity> recreate(activity: T): T = onMain {
        val state = Bundle()
        // State is saved between pause and stop, as the system does, and the new instance is set
        // up from it.
        started.first { it.get() === activity }.pause().saveInstanceState(state).stop().destroy()
        Robolectric.buildActivity(activity.javaClass, activity.intent).setup(state).also { started += it }.get()
    }

    fun showingDialog(): Dialog? = onMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /** Each shown view of the activity and of its showing dialog: id, class and text. */
    fun screen(activity: Activity): String = onMain {
        val lines = mutableListOf<String>()
        fun walk(view: View, depth: Int) {
            // A view that is not shown, or that lies wholly off screen, is left out along with its
            // children.
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            // Only ids in the app's own package (top byte 0x7f) are named. Framework and generated
            // ids stay blank.
            val id = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            // Views with neither id nor text are not listed, but their children are still walked,
            // indented by depth.
            if (id.isNotEmpty() || text.isNotEmpty()) lines += "  ".repeat(depth) + "$id (${view.javaClass.simpleName})$text"
            if (view is ViewGroup) for (index in 0 until view.childCount) walk(view.getChildAt(index), depth + 1)
        }
        walk(activity.window.decorView, 0)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            lines += "dialog:"
            walk(it, 1)
        }
        lines.joinToString("\n")
    }
}
