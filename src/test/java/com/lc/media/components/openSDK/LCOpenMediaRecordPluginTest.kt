/*
 * Drives the open-platform record plugin against the platform server from PlayTestBase and checks
 * its observer callbacks and player state. Each test registers a device, and cloud records where
 * needed, on the server. It builds a plugin through plugin(), whose path lambdas put files under
 * the temporary folder, and shows the surfaces before calling playRecordStream. Observer callbacks
 * append strings to events, and waitFor runs the main looper until the wanted string appears.
 * Player state is read by reflection from the plugin's private window fields.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.support.PlayTestBase
import com.lc.media.components.support.player
import com.lc.media.components.support.privateField
import com.lc.media.components.support.settle
import com.lc.media.components.support.shown
import com.lc.media.components.support.windowPlugin
import com.lc.media.components.support.windowPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LCOpenMediaRecordPluginTest : PlayTestBase() {

    /**
     * TemporaryFolder is a JUnit rule, so the annotation has to sit on the getter; each test gets
     * a fresh root, so file names such as OREC2-0.mp4 never clash between tests.
     */
    @get:Rule
    val dir = TemporaryFolder()
    /**
     * Log of observer callbacks as short strings such as "speed:1.0>2.0" or "failure:<code>"; a
     * callback that fires twice shows up as two entries, which the tests count.
     */
    private val events = ArrayList<String>()

    /**
     * The first lambda gives the snapshot path, the second the video path then the cover path,
     * both keyed by device id and channel id; for OREC2 on channel 0 that is dir/OREC2-0.mp4 and
     * dir/OREC2-0_cover.jpg, which the record test reads back.
     */
    private fun plugin(): ILCOpenMediaRecordPlugin = LCOpenMediaRecordPlugin(activity,
            { did, cid -> "${dir.root}/$did-$cid.png" },
            { did, cid -> arrayOf("${dir.root}/$did-$cid.mp4", "${dir.root}/$did-${cid}_cover.jpg") }).apply {
        // The view goes into container before any play, because showSurfaces walks container to
        // hand surfaces to its TextureViews.
        onCreateView(container)
        addRecordObserver(object : LCOpenRecordObserver() {
            override fun onPlayLoading(winId: Int) { events += "loading" }
            override fun onPlaySuccess(winId: Int) { events += "success" }
            override fun onPlayFailure(winId: Int, code: String, type: Int) { events += "failure:$code" }
            override fun onPlayStop(winId: Int) { events += "stop" }
            override fun onPlayPause(winId: Int) { events += "pause" }
            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) { events += "speed:$oSpeed>$nSpeed" }
            override fun onPlayerTime(winId: Int, playTime: Long) { events += "time" }
            override fun onRecordStart(winId: Int) { events += "record" }
        })
    }

    /** The player stand-in under the plugin's main window. */
    private fun ILCOpenMediaRecordPlugin.player() = windowPlugin(this, "comPlugin\$delegate").player()

    /**
     * Fills a source with the same token fields for channel 0, taking playToken from the server
     * for the device and the key "key"; it returns the source itself so that callers can chain
     * apply.
     */
    private fun <T : LCOpenRecordSource> T.token(did: String) = apply {
        this.did = did; cid = 0; accessToken = "at"; playTokenKey = "key"; playToken = server.playToken(did, "key")
    }

    @Test
    fun playsAnOpenCloudRecordThenPausesSeeksAndSpeedsUp() {
        server.addDevice("OREC1", "admin", "pwd", 1)
        server.addRecord("OREC1", 0, 77, "region-77")
        val plugin = plugin()
        showSurfaces()
        plugin.playRecordStream(LCOpenCloudSource().token("OREC1").apply { recordRegionId = "region-77" })
        // time marks the first progress tick, so the stream is running before the test pauses it.
        waitFor { "time" in events }
        assertTrue(plugin.player().playerParam.contains("/cloud/OREC1/0/77.m3u8"))
        plugin.pauseAsync()
        waitFor { "pause" in events }
        plugin.seek(30)
        // The seek shows on the player synchronously: curTime is already 30 right after the call.
        assertEquals(30L, plugin.player().curTime)
        plugin.resumeAsync()
        // Resume reports success again, so the count reaches 2: one for the first play and one for
        // the resume.
        waitFor { events.count { it == "success" } == 2 }
        plugin.setPlaySpeed(2f)
        // The speed event carries the old and the new speed, so 1.0 is the speed before the
        // change.
        waitFor { "speed:1.0>2.0" in events }
        assertEquals(2f, plugin.getPlaySpeed())
        plugin.stopRecordStream()
        waitFor { "stop" in events }
    }

    @Test
    fun playsAnOpenDeviceRecordFileAndRecordsIt() {
        server.addDevice("OREC2", "admin", "pwd", 1)
        val plugin = plugin()
        showSurfaces()
        plugin.playRecordStream(LCOpenDevFileSource().token("OREC2").apply { fileId = "file-9" })
        waitFor { "success" in events }
        // Exactly one request reaches the server, the by-file playback URL call, and its body
        // carries the fileId as recordId.
        assertTrue(server.requests.single().let { it.method == "things.media.GetPlaybackTransferStreamUrlByFile" && it.body.contains("\"recordId\":\"file-9\"") })
        plugin.startRecord()
        waitFor { "record" in events }
        // Only the leading text of each written file is checked, not its full contents.
        assertTrue(File(dir.root, "OREC2-0_cover.jpg").readText().startsWith("snapshot"))
        assertTrue(File(dir.root, "OREC2-0.mp4").readText().startsWith("record"))
    }

    @Test
    fun eachLensPlaysOnItsOwnWindowAndUninitReleasesThem() {
        server.addDevice("OREC3", "admin", "pwd", 3)
        // Each lens also registers a cloud record for its channel, with id 80 + cid and region
        // r<cid>; lens 1 gets record 81 and lens 2 gets record 82, which matches the URLs checked
        // below.
        fun lens(cid: Int) = LCOpenCloudSource().token("OREC3").apply {
            this.cid = cid; recordRegionId = "r$cid"; server.addRecord("OREC3", cid, 80L + cid, "r$cid")
        }
        val plugin = plugin()
        showSurfaces()
        plugin.playRecordStream(lens(0).apply { associcatChannels.add(lens(1)) })
        // shown lets the windows' 50 ms surface waits run out, so the associated lens window can
        // start.
        shown()
        waitFor { "success" in events }
        // the third lens plays only once shown, after the others play: the group success still comes
        plugin.playRecordStream(lens(0).apply { associcatChannels.addAll(listOf(lens(1), lens(2))) })
        // Waits until both the main player and the first extra player report playerStatus 2,
        // before the third window gets its surface.
        waitFor { plugin.player().playerStatus == 2 && windowPlugins(plugin, "otherPluginList\$delegate")[0].player().playerStatus == 2 }
        // Gives the engine threads time to run, so any further callbacks arrive before the window
        // is shown.
        settle()
        shown()
        waitFor { events.count { it == "success" } == 2 }
        val others = windowPlugins(plugin, "otherPluginList\$delegate")
        // The extra windows get winIds 1 and 2, in the order of associcatChannels.
        assertEquals(listOf(1, 2), others.map { it.winId })
        for ((i, other) in others.withIndex()) {
            // Window i plays lens i + 1: for i = 0 the URL holds /1/81.m3u8, and for i = 1 it
            // holds /2/82.m3u8.
            waitFor { other.player().playerParam?.contains("/cloud/OREC3/${i + 1}/${81 + i}.m3u8") == true }
        }
        // The players are collected before uninitPlayWindow, so their listener field can be
        // checked afterwards.
        val players = others.map { it.player() }
        plugin.uninitPlayWindow()
        // uninitPlayWindow is expected to clear the private listener field of every extra player.
        for (player in players) assertNull(privateField(player, "listener"))
    }
}
