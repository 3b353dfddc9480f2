/*
 * Plays the app's audio: one looping remote track kept across calls, and short one-shot effects
 * from bundled raw resources. updateRemoteMusic creates the remote player and prepares it
 * asynchronously. startRemoteMusic and pauseRemoteMusic set a flag that the prepared callback
 * checks, so a start request made before preparation ends still plays once the player is ready.
 * releaseRemoteMusic clears the player, the prepared flag and the URL, so the next update builds a
 * fresh player. Each effect prepares its own player synchronously, plays it and releases it on
 * completion.
 */
package com.welvimex.guessmusic.modules.music

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

import com.prinotec.cnframework.analytics.reportException
import com.welvimex.guessmusic.R

import java.io.IOException

object MusicHelper {
    const val TAG = "MusicHelper"
    private var remoteMediaPlayer: MediaPlayer? = null
    private var remoteMusicUrl: String? = null

    // Whether the remote music should play once it has been prepared
    private var playRemoteMusic = false
    // Whether the remote player has finished preparing, so start() is valid
    private var remoteMusicPrepared = false

    fun startRemoteMusic() {
        playRemoteMusic = true
        // This replaces the listener set in updateRemoteMusic, so when preparation finishes,
        // playback starts only if it is still wanted.
        remoteMediaPlayer?.setOnPreparedListener {
            remoteMusicPrepared = true
            if (playRemoteMusic) {
                remoteMediaPlayer?.start()
            }
        }
        // A player that is already prepared will not fire the prepared callback again, so it is
        // started directly here.
        if (remoteMusicPrepared) {
            remoteMediaPlayer?.start()
        }
    }

    fun pauseRemoteMusic() {
        // Clearing the flag also stops a preparation still in progress from starting playback
        // after a pause.
        playRemoteMusic = false
        if (remoteMediaPlayer?.isPlaying == true) {
            remoteMediaPlayer?.pause()
        }
    }

    fun releaseRemoteMusic() {
        if (remoteMediaPlayer == null) {
            return
        }
        if (remoteMediaPlayer?.isPlaying == true) {
            remoteMediaPlayer?.stop()
        }
        remoteMediaPlayer?.release()
        remoteMediaPlayer = null
        // Resetting these lets a new player wait for its own preparation, and lets the same URL be
        // loaded again after a release.
        remoteMusicPrepared = false
        remoteMusicUrl = null
    }

    fun startSelectErrorMusic(context: Context) {
        try {
            MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/${R.raw.select_error}")
                )
                prepare()
                // No reference to this player is kept, so releasing it on completion is what frees
                // it.
                setOnCompletionListener {
                    it.release()
                }
                val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val volume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                setVolume(volume, volume)
                start()
            }
        } catch (e: IOException) {
            // If setDataSource or prepare fails, the error is reported and the sound is skipped
            // without rethrowing.
            e.reportException()
        }
    }

    fun startSelectRightMusic(context: Context) {
        try {
            MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/${R.raw.select_true}")
                )
                prepare()
                setOnCompletionListener {
                    it.release()
                }
                val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val volume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                setVolume(volume, volume)
                start()
            }
        } catch (e: IOException) {
            e.reportException()
        }
    }

    fun startRewardGotMusic(context: Context) {
        try {
            MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/${R.raw.reward_got}")
                )
                prepare()
                setOnCompletionListener {
                    it.release()
                }
                val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val volume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                setVolume(volume, volume)
                start()
            }
        } catch (e: IOException) {
            e.reportException()
        }
    }

    @Throws(IOException::class)
    fun updateRemoteMusic(context: Context, musicUrl: String?) {
        // A null or empty URL, or the URL already loaded, does nothing, so repeated refreshes of
        // the same song do not restart it.
        if (musicUrl.isNullOrEmpty() || remoteMusicUrl.equals(musicUrl)) {
            return
        }
        // The old player is stopped and released before its replacement is created, so only one
        // remote player exists at a time.
        releaseRemoteMusic()
        remoteMediaPlayer = MediaPlayer()
        remoteMediaPlayer?.apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setDataSource(musicUrl)
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val volume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            setVolume(volume, volume)
            isLooping = true
            // This listener only marks the player as prepared. startRemoteMusic installs one that
            // also starts playback.
            setOnPreparedListener { remoteMusicPrepared = true }
            prepareAsync()
        }
        // Recorded once the source is set, so a URL that failed can be tried again.
        remoteMusicUrl = musicUrl
    }
}
