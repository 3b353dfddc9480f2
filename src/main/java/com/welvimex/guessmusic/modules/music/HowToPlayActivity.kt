package com.welvimex.guessmusic.modules.music

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R

/**
 * The game's rules.
 */
class HowToPlayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or the lookups below find no views.
        setContentView(R.layout.activity_how_to_play)
        // The toolbar arrow closes this screen.
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "玩法规则"
    }
}
