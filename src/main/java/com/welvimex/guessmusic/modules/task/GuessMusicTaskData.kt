/*
 * Describes one guess-music task row: reward, progress counts and integer status codes that the
 * adapter renders.
 */
package com.welvimex.guessmusic.modules.task

data class GuessMusicTaskData(
    val musicPosition: Int,
    val reward:String,
    val rewardType:Int,
    val title:String,
    val downMusicNum:Int,
    val upMusicNum:Int,
    val status:Int,
    val type:Int)
