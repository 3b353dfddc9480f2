/*
 * Callback receiving the clicked view and its position; implementers decide what follows.
 */
package com.welvimex.guessmusic.common

import android.view.View

interface OnItemClickListener {
    fun onClick(view: View, position: Int)
}
