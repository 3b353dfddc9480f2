/*
 * Turns raw integer codes into TaskId, TaskStatus or TaskType by scanning each enum for an equal
 * value. When nothing matches it returns UNKNOWN, so getTaskStatus(1) gives CAN_GET and
 * getTaskStatus(9) gives UNKNOWN.
 */
package com.welvimex.guessmusic.modules.task

fun getTaskId(value: Int): TaskId {
    enumValues<TaskId>().forEach {
        if (value == it.value) return it
    }
    return TaskId.UNKNOWN
}

fun getTaskStatus(value: Int): TaskStatus {
    enumValues<TaskStatus>().forEach {
        if (value == it.value) return it
    }
    return TaskStatus.UNKNOWN
}

fun getTaskType(value: Int): TaskType {
    enumValues<TaskType>().forEach {
        if (value == it.value) return it
    }
    return TaskType.UNKNOWN
}
