/*
 * Shows a long, screen-centred toast built from a custom layout, with the caller's text placed in
 * its desc2 view.
 */
package com.welvimex.guessmusic.modules.music

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.welvimex.guessmusic.R

object MusicToastHelper {

    /**
     * 看视频弹窗效果
     */
    fun showMusicWatchVideoSuccessText(desc: String, context: Context) {
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_LONG
            // Inflated with no parent, so the layout's root gets no parent layout params and
            // becomes the toast's own view.
            val view =
                LayoutInflater.from(context).inflate(R.layout.toast_music_watch_video_success, null)
            view.findViewById<TextView>(R.id.desc2).text = desc
            this.view = view
            show()
        }
    }
}
