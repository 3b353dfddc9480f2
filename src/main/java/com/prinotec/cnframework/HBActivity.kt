/*
 * Base activity that wraps its context with HBLanguageUtil and watches HBLanguageUtil.MMKV_COUNTRY
 * through HBMMKV, registering in onCreate and unregistering in onDestroy. A change only raises a
 * flag, and the next onResume acts on it by recreating the activity. It also tracks one dialog at
 * a time: showing a new one dismisses the old, and destruction dismisses whatever is left.
 */
package com.prinotec.cnframework

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBLanguageUtil

@SuppressLint("Registered")
open class HBActivity : AppCompatActivity() {
    private var dialog: Dialog? = null
    private var isLanguageChanged = false
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(HBLanguageUtil.attachBaseContext(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // in onCreate, so onChange runs there.
        observer = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                // Only a flag is set here, so an activity in the background is rebuilt once it
                // resumes rather than while hidden.
                isLanguageChanged = true
            }
        }
        HBMMKV.registerObserver(this, observer!!, HBLanguageUtil.MMKV_COUNTRY)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing before the window goes away keeps a showing dialog from outliving its
        // activity.
        dismissDialog()
        observer?.let {
            HBMMKV.unregisterObserver(this, it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // getIntent then returns the newest intent; a null intent keeps the previous one.
            this.intent = intent
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLanguageChanged) {
            isLanguageChanged = false
            recreate()
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private var observer: ContentObserver? = null

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * @return 是否成功 showDialog
     */
    fun showDialog(dialog: Dialog?): Boolean {
        try {
            if (isFinishing) return false
            // Only one dialog is tracked, so any earlier one is closed first; passing null just
            // closes it and returns true.
            dismissDialog()

            this.dialog = dialog
            dialog?.show()
        } catch (e: Exception) {
            // The new dialog stays stored even when show throws, so isDialogShowing and onDestroy
            // still see it.
            return false
        }
        return true
    }
}
