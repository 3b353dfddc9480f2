// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.activity_general_webview

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welvimex.guessmusic.R

/**
 * Every access runs a fresh findViewById on the activity's current content view; nothing is
 * cached.
 */
val Activity.toolbarTitle: TextView get() = findViewById(R.id.toolbarTitle)
val Activity.toolbarBack: ImageView get() = findViewById(R.id.toolbarBack)
val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.networkErrorLayer: LinearLayout get() = findViewById(R.id.networkErrorLayer)
val Activity.networkErrorButton: TextView get() = findViewById(R.id.networkErrorButton)
