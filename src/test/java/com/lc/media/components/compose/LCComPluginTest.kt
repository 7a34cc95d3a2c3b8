/*
 * Drives LCComPlugin and the deprecated LCComposePlugin through cloud, SD-card file and
 * open-platform record playback against the test server in a Robolectric activity. Each test first
 * registers a device and its record on the server. It then inflates the plugin view into the
 * container, attaches the observer and calls showSurfaces before any play call. The observer turns
 * callbacks into strings in events, and awaitSuccess reads that list and then clears it, so each
 * play step is checked only against its own callbacks. Camera fields read back from the player
 * show which kind of source each call built.
 */
package com.lc.media.components.compose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.R
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.camera
import com.lc.media.components.support.player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCComPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private val observer = object : LCComObserver() {
        override fun onPlaySuccess(winId: Int) { events += "success:$winId" }
        override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$code" }
        override fun onComPlayerTime(winId: Int, playTime: Long) { events += "time" }
    }

    private fun cloudSource() = LCCloudSource().apply {
        did = "REC1"; recordId = 7; region = "r"; recordPath = "/rec/7"; psk = "psk"
    }

    private fun fileSource() = LCFileDevSource().apply {
        did = "REC1"; psk = "psk"; fileName = "/sd/7.dav"; authName = "admin"; authPassword = "pwd"
    }

    /**
     * Waits for either outcome, so a failure ends the wait at once. The assert message prints the
     * whole list, and the clear leaves the next play call an empty list to fill.
     */
    private fun awaitSuccess() {
        waitFor { events.any { it.startsWith("success") || it.startsWith("failure") } }
        assertTrue(events.toString(), events.first().startsWith("success"))
        events.clear()
    }

    @Test
    fun playsCloudDeviceAndOpenRecordsInOneWindow() {
        server.addDevice("REC1", "admin", "pwd", 1)
        server.addRecord("REC1", 0, 7, "r")
        val plugin = LCComPlugin(activity)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, 6))
        plugin.addObserver(observer)
        showSurfaces()

        plugin.playCloudRecordStream(cloudSource())
        awaitSuccess()
        assertEquals("CloudCamera", plugin.player().camera().get("className").asString)

        plugin.playDeviceRecordStream(fileSource())
        awaitSuccess()
        assertTrue(plugin.player().camera().get("isPlayBack").asBoolean)

        plugin.playOpenRecordStream(LCOpenCloudSource().apply {
            did = "REC1"; recordRegionId = "r"; psk = "psk"; accessToken = "at"
            playTokenKey = "k"; playToken = server.playToken("REC1", "k")
        })
        awaitSuccess()
        // The open source sets no record id or path, yet the m3u8 URL is built from channel 0 and
        // record 7, the record added on the server for REC1 in region r.
        assertEquals("http://${server.address}/cloud/REC1/0/7.m3u8", plugin.player().camera().get("m3uUrl").asString)

        // continuePlay replays the open record played last, not the device record before it
        val openRecord = plugin.player().camera().get("className").asString
        // The class name is captured before stopping so that the replay started by continuePlay
        // can be compared with it.
        plugin.playStop(false, false)
        plugin.continuePlay()
        awaitSuccess()
        assertEquals(openRecord, plugin.player().camera().get("className").asString)
    }

    @Test
    fun reportsAnOpenCloudRecordWithoutItsPlayToken() {
        val plugin = LCComPlugin(activity)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, 6))
        plugin.addObserver(observer)
        showSurfaces()
        // No playTokenKey or playToken is set and no device is registered, and the plugin reports
        // the missing fields as code 100004.
        plugin.playOpenRecordStream(LCOpenCloudSource().apply { did = "REC1"; psk = "psk"; accessToken = "at" })
        waitFor { "failure:100004" in events }
    }

    @Test
    fun composePluginRoutesCloudAndDeviceSources() {
        server.addDevice("REC1", "admin", "pwd", 1)
        server.addRecord("REC1", 0, 7, "r")
        @Suppress("DEPRECATION")
        val plugin = LCComposePlugin(activity)
        container.addView(plugin.onCreateView(LayoutInflater.from(activity), container, 8))
        plugin.addObserver(observer)
        showSurfaces()

        // Called with no source, the plugin reports 100005 instead of playing.
        plugin.playRecordStream()
        waitFor { "failure:100005" in events }
        events.clear()

        plugin.playRecordStream(cloudSource())
        awaitSuccess()
        assertEquals("PLAYING", plugin.getPlayState())

        val views = container.findViewById<ViewGroup>(R.id.play_containor)
        // The container keeps the device window at index 0 and the cloud window at index 1. Only
        // the window for the current source type is visible, as the check after the file source
        // confirms.
        assertEquals(View.VISIBLE, views.getChildAt(1).visibility)   // the cloud window
        plugin.playRecordStream(fileSource())
        awaitSuccess()
        assertEquals("PLAYING", plugin.getPlayState())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(views.getChildAt(0).visibility, views.getChildAt(1).visibility))
    }
}
