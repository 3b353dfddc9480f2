/*
 * Declares one daily-task row, as Gson builds it from the server's JSON list.
 */
package com.welvimex.guessmusic.modules.task

data class DailyTaskData(val musicPosition: Int, val reward: String, val rewardType: Int, val title: String, val downMusicNum: Int, val upMusicNum : Int ,val status: Int, val type: Int)
