package com.prinotec.cnframework

import android.app.Dialog

import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBLanguageUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class HBActivityTest {
    @Test
    fun showDialogKeepsOneDialogAndRefusesWhileFinishing() {
        val activity = Robolectric.buildActivity(HBActivity::class.java).setup().get()
        val first = Dialog(activity)
        val second = Dialog(activity)

        // showDialog returns true when it shows the dialog, and showing a second one dismisses the
        // first, so at most one dialog of the activity is up at a time.
        assertTrue(activity.showDialog(first))
        assertTrue(activity.isDialogShowing())
        assertTrue(activity.showDialog(second))
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)

        // Once the activity is finishing, showDialog returns false and leaves the dialog unshown.
        activity.finish()
        val third = Dialog(activity)
        assertFalse(activity.showDialog(third))
        assertFalse(third.isShowing)
    }

    @Test
    fun languageChangeStoresTheLocaleAndRecreatesOnResume() {
        val controller = Robolectric.buildActivity(HBActivity::class.java).setup()
        val before = controller.get()
        // The activity is paused first, so the language change cannot recreate a resumed screen at
        // once. The recreation is expected on the next resume.
        controller.pause()

        HBLanguageUtil.changeLanguageLocale("en", "US")
        // Runs whatever the language change posted to the main looper before the stored values are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("en", HBMMKV.getString(HBLanguageUtil.MMKV_LANGUAGE, ""))
        assertEquals("US", HBLanguageUtil.getCurrentCountry())

        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // A new instance shows that the controller recreated the activity when it resumed.
        assertNotSame(before, controller.get())
    }

    @Test
    fun antiLeakListenersRunOnceAndLetGoOfTheListener() {
        val activity = Robolectric.buildActivity(HBActivity::class.java).setup().get()
        val dialog = HBAlertDialog(activity)
        val calls = mutableListOf<String>()
        dialog.setAntiLeakOnShowListener { calls.add("show") }
        dialog.setAntiLeakOnCancelListener { calls.add("cancel") }
        dialog.setAntiLeakOnDismissListener { calls.add("dismiss") }
        // The second round reuses the dialog after its listeners let go.
        repeat(2) {
            dialog.show()
            shadowOf(Looper.getMainLooper()).idle()
            dialog.cancel()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Each listener ran in the first round only. The second show and cancel added nothing.
        assertEquals(listOf("show", "cancel", "dismiss"), calls)

        // Dialog holds its listeners in these private message fields. Null in each means the
        // dialog keeps no reference to them once the round is over.
        for (name in listOf("mShowMessage", "mCancelMessage", "mDismissMessage")) {
            val field = Dialog::class.java.getDeclaredField(name)
            field.isAccessible = true
            assertNull(field.get(dialog))
        }
    }
}
