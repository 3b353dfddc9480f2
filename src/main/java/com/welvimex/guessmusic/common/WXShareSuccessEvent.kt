/*
 * Member-less class; carries no payload, only its type identifies it.
 */
package com.welvimex.guessmusic.common

class WXShareSuccessEvent
