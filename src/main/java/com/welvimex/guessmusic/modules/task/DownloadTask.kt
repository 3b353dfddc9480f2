/*
 * Holds one download task's identity, reward, status and install details as an immutable value.
 */
package com.welvimex.guessmusic.modules.task

data class DownloadTask(
    val id: TaskId,
    val title: String,
    val desc: String,
    val coins: Int,
    val status: TaskStatus,
    val type: TaskType,
    val tryPlaySeconds: Int,
    val packageName: String,
    val apkUrl: String,
    val logoUrl: String
)
