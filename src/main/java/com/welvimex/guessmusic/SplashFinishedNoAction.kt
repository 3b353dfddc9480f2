package com.welvimex.guessmusic

/**
 * Callback that deliberately does nothing, for callers that require a function.
 */
object SplashFinishedNoAction : (()-> Unit) {
    override fun invoke() {
        // no action needed
    }
}
