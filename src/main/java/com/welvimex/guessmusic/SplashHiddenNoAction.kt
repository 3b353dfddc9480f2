package com.welvimex.guessmusic

/**
 * Callback that deliberately does nothing, for callers that require a function.
 */
object SplashHiddenNoAction : (()-> Unit) {
    override fun invoke() {
        // no action needed
    }
}
