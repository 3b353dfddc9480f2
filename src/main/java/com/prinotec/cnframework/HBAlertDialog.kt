/*
 * AlertDialog with no default window background that taps outside cannot cancel. Its three setters
 * wrap a listener so that, right after it runs, the matching private Message in Dialog is cleared
 * by reflection. Any reflection failure is passed to reportException, and the listener has already
 * run by then.
 */
package com.prinotec.cnframework

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import com.prinotec.cnframework.analytics.reportException

open class HBAlertDialog(context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null drawable removes the window's default background, so only the content's own
        // background shows.
        window?.setBackgroundDrawable(null)
        // Back can still cancel; only taps outside the dialog are ignored.
        setCanceledOnTouchOutside(false)
    }

    /**
     * After the callback, drop Dialog's private cancel Message so nothing holds the listener and
     * what it captures; the dialog then sends no empty Message, and the listener runs once.
     */
    fun setAntiLeakOnCancelListener(listener: (DialogInterface) -> Unit) {
        setOnCancelListener {
            listener(it)
            try {
                // The field is looked up on Dialog because it is declared there, not on this
                // subclass.
                val cancelMessageField = Dialog::class.java.getDeclaredField("mCancelMessage")
                cancelMessageField.isAccessible = true
                cancelMessageField.set(it, null)
            } catch (e: Exception) {
                e.reportException()
            }
        }
    }

    fun setAntiLeakOnDismissListener(listener: (DialogInterface) -> Unit) {
        setOnDismissListener {
            listener(it)
            try {
                // Clearing the dismiss Message drops the listener after its first call, so a later
                // dismiss does not run it again.
                val dismissMessageField = Dialog::class.java.getDeclaredField("mDismissMessage")
                dismissMessageField.isAccessible = true
                dismissMessageField.set(it, null)
            } catch (e: Exception) {
                e.reportException()
            }
        }
    }

    fun setAntiLeakOnShowListener(listener: (DialogInterface) -> Unit) {
        setOnShowListener {
            listener(it)
            try {
                // After the first show the Message is cleared, so showing the same dialog again
                // does not call the listener.
                val showMessageField = Dialog::class.java.getDeclaredField("mShowMessage")
                showMessageField.isAccessible = true
                showMessageField.set(it, null)
            } catch (e: Exception) {
                e.reportException()
            }
        }
    }
}
