/*
 * Models the server's code, msg and data reply. Since data is typed Any, readers must cast it.
 */
package com.welvimex.guessmusic.request

data class ResultData(
        val code: Int,
        val msg: String,
        val data: Any
)
