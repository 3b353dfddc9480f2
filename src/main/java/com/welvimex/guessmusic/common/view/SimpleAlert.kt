package com.welvimex.guessmusic.common.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.prinotec.cnframework.HBAlertDialog
import com.welvimex.guessmusic.R

/**
 * A plain alert: an optional title, the content, a confirm button and an optional cancel button.
 * Either button dismisses the alert after running its listener.
 */
class SimpleAlert(
    context: Context,
    private val title: String? = null,
    private val content: String? = null,
    private val confirmText: String? = null,
    private val cancelText: String? = null
) : HBAlertDialog(context) {
    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /** A message with its confirm text. */
    constructor(context: Context, content: String?, confirmText: String?) : this(context, null, content, confirmText)

    fun setConfirmListener(listener: (() -> Unit)?) {
        confirmListener = listener
    }

    fun setCancelListener(listener: (() -> Unit)?) {
        cancelListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_simple)
        findViewById<TextView>(R.id.titleTextView).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.contentTextView).text = content
        findViewById<TextView>(R.id.confirmTextView).apply {
            text = confirmText ?: context.getString(android.R.string.ok)
            setOnClickListener {
                confirmListener?.invoke()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.cancelTextView).apply {
            text = cancelText
            visibility = if (cancelText.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                cancelListener?.invoke()
                dismiss()
            }
        }
    }
}
