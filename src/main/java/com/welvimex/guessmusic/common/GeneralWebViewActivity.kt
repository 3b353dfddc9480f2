/*
 * Shows a page in a WebView under a toolbar whose title comes from a launch extra and whose back
 * button finishes the activity. The URL extra drives loading. Link taps stay inside the same
 * WebView. A load error reveals an overlay whose button hides it and reloads the launch URL.
 */
package com.welvimex.guessmusic.common

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R
import kotlinx.android.synthetic.main.activity_general_webview.*

class GeneralWebViewActivity : BaseActivity() {
    companion object {
        const val EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE"
        const val EXTRA_KEY_URL = "EXTRA_KEY_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_webview)

        // Default title, replaced below only when the title extra is present.
        toolbarTitle.text = getString(R.string.privacy_policy)
        toolbarBack.setOnClickListener {
            finish()
        }

        if (intent == null) return

        val title = intent.getStringExtra(EXTRA_KEY_TITLE)
        if (title != null) {
            toolbarTitle.text = intent.getStringExtra(EXTRA_KEY_TITLE)
        }

        // Without a URL extra, the WebView is left unconfigured and nothing loads.
        val url = intent.getStringExtra(EXTRA_KEY_URL)
        if (url != null) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                // Loads every navigated link in this WebView itself, and returning true skips the
                // default handling. Here url is the callback parameter, not the launch extra.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    networkErrorLayer.visibility = View.VISIBLE
                }
            }
            webView.loadUrl(url)

            networkErrorButton.setOnClickListener {
                // Retries the URL captured from the extra, not whatever page was last navigated
                // to.
                networkErrorLayer.visibility = View.INVISIBLE
                webView.loadUrl(url)
            }
        }
    }
}
