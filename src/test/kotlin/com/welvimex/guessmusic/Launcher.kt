package com.welvimex.guessmusic

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.junit.Test

/**
 * The start (README): `mvn -B test -Dtest=Launcher`. It starts the stand-in server on 127.0.0.1,
 * points the settings at it, launches the app as a launcher would, waits for the music tab to fill
 * from the server and prints the screen. Not part of the plain test run.
 */
class Launcher : AppTest() {
    /**
     * Stops the server once the screen is printed.
     */
    @Test
    fun start() {
        val activity = AppHost.launch()
        // The music tab is covered until the splash ad container goes away.
        AppHost.waitFor("the splash to end") { activity.findViewById<View>(R.id.splashAdContainer).visibility == View.GONE }
        // Rows in the answer list show that the tab was filled from the server.
        AppHost.waitFor("the first song") { activity.findViewById<RecyclerView>(R.id.answerRecyclerView).childCount > 0 }
        println("Guess music at ${TestServer.server.baseUrl}, on ${activity.javaClass.simpleName}:")
        println(AppHost.screen(activity))
        TestServer.server.stop()
    }
}
