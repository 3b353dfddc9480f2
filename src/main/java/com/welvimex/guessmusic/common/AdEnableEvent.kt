/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.welvimex.guessmusic.common

class AdEnableEvent
