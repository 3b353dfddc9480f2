package com.welvimex.guessmusic.modules.music

/**
 * What a reward dialog is shown for.
 */
enum class CustomAlertType {
    GUESS_MUSIC,
    DOUBLE_REWARD,
    GET_RED_PACKAGE,
    BREAKTHROUGH,
    GUESS_MUSIC_TASK,
    SIGN_IN,
    DAILY_TASK
}
