/*
 * Task status codes, each with a sort rank of its own: CAN_GET ranks 0 and DONE ranks 3.
 */
package com.welvimex.guessmusic.modules.task

enum class TaskStatus(val value: Int, val sortValue: Int) {
    TODO(0, 1),
    CAN_GET(1, 0),
    DONE(2, 3),
    WAITING_TODO(3, 2),
    UNKNOWN(-1, -1)
}
