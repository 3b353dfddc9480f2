/*
 * Holds one task's id, texts, coin reward, status, type, a seconds count, and done/total progress
 * as immutable values.
 */
package com.welvimex.guessmusic.modules.task

data class Task(
        val id: TaskId,
        val title: String,
        val desc: String,
        val coins: Int,
        val status: TaskStatus,
        val type: TaskType,
        val doubleCoinsEnable: Int,
        val seconds: Int,
        val progressDone: Int,
        val progressTotal: Int
)
