/*
 * Each test builds a cloud plugin whose observer appends every callback as a string to events. The
 * test server is provided by PlayTestBase. In the first test, the server must know the device and
 * record, because the plugin requests the record URL from it. In the second test, the source
 * already carries the stream address, so the server must receive no request. Player settings are
 * checked through the camera JSON that the player got.
 */
package com.lc.media.components.cloud

import android.view.LayoutInflater
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.camera
import com.lc.media.components.support.player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LCCloudPluginTest : PlayTestBase() {

    private val events = ArrayList<String>()

    private fun plugin() = LCCloudPlugin(activity).apply {
        container.addView(onCreateView(LayoutInflater.from(activity), container, 3))
        addObserver(object : LCCloudObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading" }
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure:$code" }
            override fun onCloudPlayerTime(winId: Int, playTime: Long) { events += "time:$playTime" }
            override fun onCloudPlayPause(winId: Int) { events += "pause" }
            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { events += "speed:$oSpeed>$nSpeed" }
        })
    }

    private fun source() = LCCloudSource().apply {
        did = "CLOUD1"; cid = 0; recordId = 42; region = "r1"; recordPath = "/rec/42"; psk = "psk"
    }

    @Test
    fun playsACloudRecordSeeksPausesResumesAndChangesSpeed() {
        // Registers the device and record 42 in region "r1" so the GenerateRecordUrlById request
        // the plugin sends has a record to answer with.
        server.addDevice("CLOUD1", "admin", "pwd", 1)
        server.addRecord("CLOUD1", 0, 42, "r1")
        val plugin = plugin()
        showSurfaces()
        plugin.playCloudRecordStream(source())
        waitFor { "success" in events }
        assertTrue(server.requests.any { it.method == "cloud.record.GenerateRecordUrlById" })
        // The expected m3u URL is built from the server address, device, channel and record id:
        // /cloud/CLOUD1/0/42.m3u8.
        assertEquals("http://${server.address}/cloud/CLOUD1/0/42.m3u8", plugin.player().camera().get("m3uUrl").asString)
        waitFor { events.any { it.startsWith("time:") } }

        plugin.seekAsync(1000)
        waitFor { "time:1000" in events }
        plugin.pauseAsync()
        waitFor { "pause" in events }
        assertEquals("PAUSE", plugin.playState)
        events.clear()
        plugin.seekAsync(2000)   // not playing: dropped
        // The seek above was dropped while paused, so the player time is still the 1000 set before
        // the pause.
        assertEquals(1000L, plugin.player().curTime)
        plugin.resumeAsync()
        waitFor { "success" in events }

        // The observer reports the change from 1.0 to -2.0, while the player is expected to
        // receive 0.5, that is 1/2.
        plugin.playSpeed = -2f
        waitFor { "speed:1.0>-2.0" in events }
        assertEquals(0.5f, plugin.player().playSpeed)
    }

    @Test
    fun aRecordWithAKnownStreamAddressPlaysWithoutALookup() {
        val plugin = plugin()
        showSurfaces()
        plugin.playCloudRecordStream(source().apply {
            streamAddr = "http://${server.address}/cloud"; m3uPath = "/CLOUD1/0/42.m3u8"; uid = "u1"; ak = "k1"; fileToken = "ft"
        })
        waitFor { "success" in events }
        // With streamAddr and m3uPath given, play succeeds without any request reaching the
        // server.
        assertTrue(server.requests.isEmpty())
        // The Kotlin literal "u1\\k1" is u1\k1, so authUsrName is expected to be uid and ak joined
        // by one backslash.
        assertEquals(listOf("http://${server.address}/cloud", "/CLOUD1/0/42.m3u8", "u1\\k1"),
            listOf("slicePrefix", "m3uPath", "authUsrName").map { plugin.player().camera().get(it).asString })
    }
}
