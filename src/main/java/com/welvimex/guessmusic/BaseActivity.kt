package com.welvimex.guessmusic

import android.annotation.SuppressLint

import com.prinotec.cnframework.HBActivity

/**
 * The base of the app's screens: the framework's activity with its language handling and single
 * tracked dialog.
 */
@SuppressLint("Registered")
open class BaseActivity : HBActivity()
