/*
 * Cuts the references that an Android Dialog keeps in its prepared cancel, dismiss and show
 * Messages. Each method reads the private Message field of Dialog by reflection, sets its obj to
 * null, then clears the matching listener through the public setter. A missing field, denied
 * access, or a null Message failing the cast is caught and reported, and the listener is still
 * cleared afterwards.
 */
package com.prinotec.cnframework.utils

import android.app.Dialog
import android.os.Message

import com.prinotec.cnframework.analytics.reportException

import java.lang.reflect.Field

object HBAntiLeakUtil {
    fun antiDialogCancelMessageLeak(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        try {
            // The field is looked up on Dialog itself, so a subclass passed in still finds the
            // inherited field.
            val declaredField: Field = Dialog::class.java.getDeclaredField("mCancelMessage")
            declaredField.isAccessible = true
            // A dialog with no cancel listener has no Message here; the cast then throws and is
            // reported.
            val message: Message = declaredField.get(dialog) as Message
            message.obj = null
        } catch (e: Exception) {
            e.reportException()
        }
        // Runs outside the try, so the listener is cleared even when reflection fails.
        dialog.setOnCancelListener(null)
    }

    fun antiDialogDismissMessageLeak(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        try {
            // Same steps as the cancel case, applied to the dismiss Message.
            val declaredField: Field = Dialog::class.java.getDeclaredField("mDismissMessage")
            declaredField.isAccessible = true
            val message: Message = declaredField.get(dialog) as Message
            message.obj = null
        } catch (e: Exception) {
            e.reportException()
        }
        dialog.setOnDismissListener(null)
    }

    fun antiDialogShowMessageLeak(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        try {
            // Same steps as the cancel case, applied to the show Message.
            val declaredField: Field = Dialog::class.java.getDeclaredField("mShowMessage")
            declaredField.isAccessible = true
            val message: Message = declaredField.get(dialog) as Message
            message.obj = null
        } catch (e: Exception) {
            e.reportException()
        }
        dialog.setOnShowListener(null)
    }
}
