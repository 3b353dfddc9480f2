/*
 * Task category codes; getTaskType maps a code that is not listed, such as 8, to UNKNOWN.
 */
package com.welvimex.guessmusic.modules.task

enum class TaskType(val value: Int) {
    LIFE_CYCLE(1),
    EVERY_DAY(2),
    RANDOM_COINS(3),
    STEP_WITHDRAW_COINS(4),
    CHECK_IN(5),
    INVITE_FRIENDS(6),
    NEWER_RED_PAPER(7),
    BREAKTHROUGH(11),
    TRY_PLAY(14),
    MUSIC(15),
    UNKNOWN(-1)
}
