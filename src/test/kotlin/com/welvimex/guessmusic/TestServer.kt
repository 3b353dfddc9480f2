package com.welvimex.guessmusic

import android.os.Looper

import com.google.gson.JsonParser

import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.RequestManager
import com.welvimex.guessmusic.request.ResultData

import okhttp3.OkHttpClient

import org.robolectric.Shadows.shadowOf

import retrofit2.Retrofit
import server.GuessMusicServer

import java.io.File

/**
 * The host's part for tests: the stand-in server on 127.0.0.1, with the app's settings pointed at it,
 * started once per Robolectric sandbox before the app's first request.
 */
object TestServer {
    /**
     * First access starts the server and points the app's settings at it, so it has to happen
     * before the app builds its clients.
     */
    val server: GuessMusicServer by lazy {
        // Retrofit chooses its platform once, from java.vm.name: as on a phone, its callbacks then
        // run on the main looper instead of OkHttp's threads.
        val vmName = System.getProperty("java.vm.name")
        // Building one Retrofit.Builder while the property reads Dalvik fixes Retrofit's platform
        // for the rest of the sandbox.
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
        } finally {
            // The real VM name is restored even if building fails.
            System.setProperty("java.vm.name", vmName)
        }
        GuessMusicServer().start().also {
            System.setProperty("guessmusic.api.url", it.baseUrl)
            System.setProperty("cnadunion.api.url", it.baseUrl + "/api/")
        }
    }

    /**
     * Titles are keyed by song id and read from the data file relative to the working directory;
     * an unknown id throws.
     */
    private val rightTitles: Map<Int, String> by lazy {
        JsonParser.parseString(File("stubs/server/data/guessmusic.json").readText()).asJsonObject.getAsJsonArray("songs")
            .map { it.asJsonObject }.associate { it.get("id").asInt to it.get("title").asString }
    }

    /** The right title of a song, from the stand-in server's data. */
    fun rightTitle(songId: Int): String = rightTitles.getValue(songId)

    /** Runs the main looper until [done], as a phone's would, for at most ten seconds. */
    fun awaitMain(done: () -> Boolean) {
        // Ten-second limit; the 5 ms sleep gives OkHttp's threads time to post their replies to
        // the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Waits until the app's requests are answered and their callbacks have run. */
    fun awaitRequests() {
        val client = RequestManager.retrofit.callFactory() as OkHttpClient
        // No running calls is not enough on its own; the extra idle runs callbacks posted just
        // before the calls finished.
        awaitMain { client.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Records whichever of the two outcomes arrives; a test waits until one of them is set.
     */
    class Capture : BaseCallback() {
        var result: ResultData? = null
        var failed = false

        override fun onResponseSucceed(resultData: ResultData) {
            result = resultData
        }

        override fun onResponseFailed() {
            failed = true
        }
    }

    /** Makes a request through the app's own helper and returns its outcome. */
    fun request(send: (Capture) -> Unit): Capture {
        // Touching server starts it before the helper sends its first request.
        server
        val capture = Capture()
        send(capture)
        awaitMain { capture.result != null || capture.failed }
        return capture
    }
}
