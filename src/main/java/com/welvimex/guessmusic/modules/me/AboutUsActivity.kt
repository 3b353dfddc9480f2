/*
 * Shows a static about screen. The toolbar back arrow finishes the activity, and the title and
 * version label are filled with fixed strings instead of being read from the package.
 */
package com.welvimex.guessmusic.modules.me

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R

class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { finish() }

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "关于我们"

        val versionNameTextView = findViewById<TextView>(R.id.versionNameTextView)
        versionNameTextView.text = "1.0.1"
    }
}
