/*
 * Displays the downloaded ad configuration as pretty-printed JSON. A null or empty string returns
 * early and leaves the text view as the layout defines it.
 */
package com.welvimex.guessmusic.modules.me

import android.os.Bundle
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.prinotec.cnadunion.HBAdConfigManager
import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R

class ConfigActivity : BaseActivity() {

    private fun jsonFormatter(jsonString: String): String {
        // Parses the string into a JSON tree and serializes it again with pretty printing. The
        // data stays the same but comes out indented.
        return GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(jsonString))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hb_config)

        val jsonString = HBAdConfigManager.getDownloadConfigString(this)
        if (jsonString.isNullOrEmpty()) {
            return
        }

        findViewById<TextView>(R.id.configText).text = jsonFormatter(jsonString!!)
    }
}
